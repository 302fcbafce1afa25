/*
 * Creates H_ITEM with a two-column key and default values, then checks what TableHelper reports:
 * the field list loaded once and reused, the key columns and their order, the default-value map,
 * and null for a table it does not know.
 */
package com.evlanor.fw.admin.tmpl;

import static org.junit.jupiter.api.Assertions.*;

import com.evlanor.fw.admin.TestDB;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class TableHelperTest {

	@BeforeAll
	static void register() throws Exception {
		// The columns are declared K2 before K1 while the key lists K1 first, so the assertions
		// below show which order getPks follows.
		TestDB.register(new String[] { "CREATE TABLE IF NOT EXISTS H_ITEM (K2 VARCHAR(10) NOT NULL, K1 VARCHAR(10) NOT NULL,"
				+ " NM VARCHAR(20), QTY INTEGER, PRIMARY KEY (K1, K2))" }, "H_ITEM");
		// NM gets a real default; QTY gets an empty one, which is expected to be left out of the
		// default map.
		TestDB.exec("UPDATE SWS_FIELD SET DEFAULT_VAL = 'abc' WHERE TABLE_NM = 'H_ITEM' AND DB_FIELD_NM = 'NM'",
				"UPDATE SWS_FIELD SET DEFAULT_VAL = '' WHERE TABLE_NM = 'H_ITEM' AND DB_FIELD_NM = 'QTY'");
	}

	@Test
	public void tableInfoOfRegisteredFields() throws Exception {
		TableHelper helper = TableHelper.getInstance(TestDB.dao());
		TableHelper.TableInfo info = helper.getTableInfo("H_ITEM");
		List<Map> fields = info.getFields();
		// The four fields are K2, K1, NM and QTY.
		assertEquals(4, fields.size());
		assertEquals("H_ITEM", info.getRealTableNm());

		// columns load once: a field added later is not seen
		TestDB.exec("INSERT INTO SWS_FIELD (TABLE_NM, DB_FIELD_NM, PARAM_ID) VALUES ('H_ITEM', 'LATE', 'LATE')");
		// assertSame requires the very same list instance, not just equal contents.
		assertSame(fields, helper.getTableInfo("H_ITEM").getFields());

		// K1 is the key's first column, K2 its last
		assertEquals("K2", helper.getLastPk("H_ITEM"));
		assertEquals(List.of("K2", "K1"), List.copyOf(helper.getPks("H_ITEM").keySet()));

		Map<String, String> defaults = info.getDefaultValMap();
		// The default value comes back wrapped in double quotes.
		assertEquals(Map.of("NM", "\"abc\""), defaults);

		// An unknown table yields null from both getTableInfo and getPks instead of throwing.
		assertNull(helper.getTableInfo("H_NOT_THERE"));
		assertNull(helper.getPks("H_NOT_THERE"));
	}
}
