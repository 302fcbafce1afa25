/*
 * Checks PageHelper on programs created through TestDB.program: copying a template's fragments,
 * rebuilding a fragment's field rows when its table changes, switching templates, and copying
 * fragments from one program to another. P_MST and P_DTL are registered once, and one helper is
 * shared. Each test uses its own program id, so the tests do not depend on each other's rows.
 */
package com.evlanor.fw.admin.tmpl;

import static org.junit.jupiter.api.Assertions.*;

import com.evlanor.fw.admin.TestDB;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class PageHelperTest {
	static PageHelper helper;

	@BeforeAll
	static void register() throws Exception {
		TestDB.register(new String[] { "CREATE TABLE IF NOT EXISTS P_MST (MST_ID VARCHAR(10) PRIMARY KEY, MST_NM VARCHAR(40))",
				"CREATE TABLE IF NOT EXISTS P_DTL (MST_ID VARCHAR(10) NOT NULL REFERENCES P_MST(MST_ID), DTL_SEQ INTEGER NOT NULL,"
						+ " DTL_NM VARCHAR(40), PRIMARY KEY (MST_ID, DTL_SEQ))" }, "P_MST", "P_DTL");
		helper = new PageHelper(TestDB.dao());
	}

	static Map program(String prgmId, String tmplId) throws Exception {
		// The page id is p plus the program id, which keeps package and path names distinct
		// between tests.
		return TestDB.program(prgmId, "p" + prgmId, tmplId);
	}

	static List<Map> frags(String prgmId) throws Exception {
		return TestDB.rows("SELECT * FROM SWS_PAGE_FRAG WHERE PRGM_ID = '" + prgmId + "' ORDER BY ODR");
	}

	static Map frag(String prgmId, String fragId) throws Exception {
		return TestDB.rows("SELECT * FROM SWS_PAGE_FRAG WHERE PRGM_ID = '" + prgmId + "' AND FRAG_ID = '" + fragId + "'").get(0);
	}

	static List<Map> fieldRows(String kind, Object pageFragId) throws Exception {
		// The join adds the column name to each field row, and ODR sorting puts the rows in column
		// order.
		return TestDB.rows("SELECT F.DB_FIELD_NM, G.* FROM SWS_PAGE_FRAG_" + kind + " G JOIN SWS_FIELD F ON F.FIELD_ID = G.FIELD_ID"
				+ " WHERE G.PAGE_FRAG_ID = " + pageFragId + " ORDER BY G.ODR");
	}

	static void setTable(Map frag, String table) throws Exception {
		// The map is copied so that setting TABLE_NM does not change the caller's fragment row.
		Map row = new HashMap(frag);
		row.put("TABLE_NM", table);
		helper.updateFrag(row);
	}

	@Test
	public void insertFragsCopiesTemplate() throws Exception {
		program("PH1", "T01");
		List<Map> f = frags("PH1");
		// Template T01 gives two fragments, a grid and a four-cell form, each with its own
		// PAGE_FRAG_ID.
		assertEquals(2, f.size());
		assertEquals("mainGrid", f.get(0).get("FRAG_ID"));
		assertEquals("list,list_count", f.get(0).get("INPUT_QUERY_TYPE"));
		assertEquals("form", f.get(1).get("FRAG_TYPE"));
		assertEquals(new BigDecimal(4), f.get(1).get("CELLS_CNT"));
		assertNotEquals(f.get(0).get("PAGE_FRAG_ID"), f.get(1).get("PAGE_FRAG_ID"));
	}

	@Test
	public void updateFragRebuildsFieldRows() throws Exception {
		program("PH2", "T01");
		Map form = frag("PH2", "mainForm"), grid = frag("PH2", "mainGrid");
		setTable(form, "P_DTL");
		setTable(grid, "P_DTL");

		// a form leaves out key columns but the last
		List<Map> rows = fieldRows("FORM", form.get("PAGE_FRAG_ID"));
		// P_DTL's key is MST_ID and DTL_SEQ. The form drops MST_ID and keeps DTL_SEQ at ODR 2, its
		// column position, as a non-editable field marked I. DTL_NM stays editable with colspan 2.
		assertEquals(2, rows.size());
		assertEquals("DTL_SEQ", rows.get(0).get("DB_FIELD_NM"));
		assertEquals(new BigDecimal(2), rows.get(0).get("ODR"));
		assertEquals(new BigDecimal(100), rows.get(0).get("WIDTH"));
		assertEquals("N", rows.get(0).get("EDIT_YN"));
		assertEquals("I", rows.get(0).get("IU_KUBUN"));
		assertEquals("Y", rows.get(1).get("EDIT_YN"), "the form fragment is editable");
		assertEquals("", rows.get(1).get("IU_KUBUN"));
		assertEquals(new BigDecimal(2), rows.get(1).get("COLSPAN"));

		rows = fieldRows("GRID", grid.get("PAGE_FRAG_ID"));
		assertEquals(3, rows.size());
		assertEquals("MST_ID", rows.get(0).get("DB_FIELD_NM"));
		// The grid keeps all three columns but gives the key MST_ID a width of -1, which becomes a
		// comment instead of a column.
		assertEquals(new BigDecimal(-1), rows.get(0).get("WIDTH"));
		assertEquals("N", rows.get(2).get("EDIT_YN"), "the grid fragment is not editable");
		assertEquals("N", rows.get(2).get("SORT_YN"), "the grid pages");
		assertEquals("P_DTL", frag("PH2", "mainGrid").get("TABLE_NM"));

		// an unknown table deletes nothing; an empty one clears the rows
		Exception e = assertThrows(Exception.class, () -> setTable(frag("PH2", "mainGrid"), "P_NONE"));
		assertEquals("TABLE(P_NONE) not exist", e.getMessage());
		assertEquals(3, fieldRows("GRID", grid.get("PAGE_FRAG_ID")).size());
		setTable(frag("PH2", "mainGrid"), "");
		assertEquals(0, fieldRows("GRID", grid.get("PAGE_FRAG_ID")).size());
		assertEquals("", frag("PH2", "mainGrid").get("TABLE_NM"));
	}

	@Test
	public void updatePrgmSwitchesTemplate() throws Exception {
		Map prgm = program("PH3", "T01");
		Map grid = frag("PH3", "mainGrid");
		setTable(grid, "P_MST");
		setTable(frag("PH3", "mainForm"), "P_MST");

		prgm.put("PRGM_NM", "Renamed");
		helper.updatePrgm(prgm);
		// Updating without a template change keeps the existing fragments.
		assertEquals(2, frags("PH3").size());
		assertEquals("Renamed", TestDB.rows("SELECT PRGM_NM FROM SEW_PRGM WHERE PRGM_ID = 'PH3'").get(0).get("PRGM_NM"));

		prgm.put("TMPL_ID", "T02");
		helper.updatePrgm(prgm);
		List<Map> f = frags("PH3");
		assertEquals(Set.of("search", "mainGrid", "mainInfo", "subGrid"), f.stream().map(m -> m.get("FRAG_ID")).collect(Collectors.toSet()));
		for (Map m : f) assertEquals("T02", m.get("TMPL_ID"));
		Map kept = frag("PH3", "mainGrid");
		// On the switch to T02, the fragment that both templates share, mainGrid, keeps its
		// PAGE_FRAG_ID and its two P_MST field rows.
		assertEquals(grid.get("PAGE_FRAG_ID"), kept.get("PAGE_FRAG_ID"));
		assertEquals(2, fieldRows("GRID", kept.get("PAGE_FRAG_ID")).size());
		assertEquals("T02", TestDB.rows("SELECT TMPL_ID FROM SEW_PRGM WHERE PRGM_ID = 'PH3'").get(0).get("TMPL_ID"));
	}

	@Test
	public void copyFragsWithFieldRows() throws Exception {
		Map prgm = program("PH4", "T01");
		setTable(frag("PH4", "mainGrid"), "P_MST");
		setTable(frag("PH4", "mainForm"), "P_MST");
		// The target program row has to exist before its fragments are copied in.
		TestDB.exec("INSERT INTO SEW_PRGM (PRGM_ID, TMPL_ID) VALUES ('PH5', 'T01')");

		helper.copyFrags(prgm, "PH4", "PH5");
		List<Map> f = frags("PH5");
		assertEquals(2, f.size());
		// The copy brings over each fragment's table and its field rows: the grid's rows match the
		// source, and the form gets P_MST's two columns.
		assertEquals("P_MST", f.get(0).get("TABLE_NM"));
		assertEquals(fieldRows("GRID", frag("PH4", "mainGrid").get("PAGE_FRAG_ID")).size(),
				fieldRows("GRID", f.get(0).get("PAGE_FRAG_ID")).size());
		assertEquals(2, fieldRows("FORM", f.get(1).get("PAGE_FRAG_ID")).size());
	}
}
