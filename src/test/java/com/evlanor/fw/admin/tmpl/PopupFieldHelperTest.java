/*
 * Checks that PopupFieldHelper.onAfterInsert, given a popup row read back from SWS_POPUP, writes
 * one SWS_POPUP_GRID row for each column of the popup's table, each linked to SWS_FIELD. It also
 * checks that a popup naming a table that was never set up here is refused with a message.
 */
package com.evlanor.fw.admin.tmpl;

import static org.junit.jupiter.api.Assertions.*;

import com.evlanor.fw.admin.TestDB;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

public class PopupFieldHelperTest {

	@Test
	public void onAfterInsertAddsPopupColumns() throws Exception {
		// U_CODE has a two-column key (GRP, CD) and one plain column, so the grid built below has
		// three rows.
		TestDB.register(new String[] { "CREATE TABLE IF NOT EXISTS U_CODE (GRP VARCHAR(10) NOT NULL, CD VARCHAR(10) NOT NULL,"
				+ " CD_NM VARCHAR(40), PRIMARY KEY (GRP, CD))" }, "U_CODE");
		TestDB.exec("INSERT INTO SWS_POPUP (POPUP_ID, TABLE_NM, EDIT_YN) VALUES ('PU1', 'U_CODE', 'N')");
		PopupFieldHelper helper = new PopupFieldHelper(TestDB.dao());
		helper.onAfterInsert(TestDB.rows("SELECT * FROM SWS_POPUP WHERE POPUP_ID = 'PU1'").get(0));

		List<Map> rows = TestDB.rows("SELECT F.DB_FIELD_NM, G.* FROM SWS_POPUP_GRID G JOIN SWS_FIELD F ON F.FIELD_ID = G.FIELD_ID"
				+ " WHERE G.POPUP_ID = 'PU1' ORDER BY G.ODR");
		// The expected order puts CD ahead of GRP, although the key declaration lists GRP first;
		// the plain column CD_NM comes last.
		assertEquals(List.of("CD", "GRP", "CD_NM"), rows.stream().map(m -> m.get("DB_FIELD_NM")).toList());
		assertEquals("I", rows.get(0).get("IU_KUBUN"));
		assertEquals(new BigDecimal(-1), rows.get(1).get("WIDTH"));
		// With three rows ordered by ODR, the third row is expected to carry ODR 3.
		assertEquals(new BigDecimal(3), rows.get(2).get("ODR"));

		// U_NONE was never created, so onAfterInsert throws, and its message names the table.
		TestDB.exec("INSERT INTO SWS_POPUP (POPUP_ID, TABLE_NM) VALUES ('PU2', 'U_NONE')");
		Exception e = assertThrows(Exception.class,
				() -> helper.onAfterInsert(TestDB.rows("SELECT * FROM SWS_POPUP WHERE POPUP_ID = 'PU2'").get(0)));
		assertEquals("TABLE(U_NONE) not exist", e.getMessage());
	}
}
