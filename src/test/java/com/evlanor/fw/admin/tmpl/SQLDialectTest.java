/*
 * Generates the same order-table program under several QUERY_GEN_KUBUN values and checks the
 * mapper and procedure SQL that each produces. generate creates the program and flags its grid,
 * files splits GenAllSource's single output string into a path-to-content map, and mapper picks
 * the program's mapper file out of that map. A final test checks OracleProcedure's static key
 * helpers directly.
 */
package com.evlanor.fw.admin.tmpl;

import static org.junit.jupiter.api.Assertions.*;

import com.evlanor.fw.admin.TestDB;
import com.evlanor.fw.admin.tmpl.sql.query.procedure.OracleProcedure;

import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The SQL generators that a program's QUERY_GEN_KUBUN picks. */
public class SQLDialectTest {

	@BeforeAll
	static void register() throws Exception {
		TestDB.register(new String[] { "CREATE TABLE IF NOT EXISTS D_ORD (ORD_NO VARCHAR(10) PRIMARY KEY, CUST_NM VARCHAR(40), AMT NUMERIC(10,2))" },
				"D_ORD");
	}

	/** Generates a list-and-form program whose grid pages lazily and writes too; returns file path to content. */
	static Map<String, String> generate(String kubun) throws Exception {
		// The program id and its path both depend on kubun, so each test gets its own program and
		// mapper path, matching the path built in mapper.
		String id = "D_" + kubun;
		TestDB.program(id, "d" + kubun, "T01", "mainGrid", "D_ORD", "mainForm", "D_ORD");
		TestDB.exec("UPDATE SEW_PRGM SET QUERY_GEN_KUBUN = '" + kubun + "' WHERE PRGM_ID = '" + id + "'",
				"UPDATE SWS_PAGE_FRAG SET INPUT_QUERY_TYPE = 'list_lazy,list_count,insert,update,delete' WHERE PRGM_ID = '" + id
						+ "' AND FRAG_ID = 'mainGrid'");
		// CUST_NM becomes the searchable column; it is the parameter the list procedures take
		// ahead of the paging parameters.
		TestDB.exec("UPDATE SWS_PAGE_FRAG_GRID SET SEARCH_YN = 'Y' WHERE FIELD_ID = (SELECT FIELD_ID FROM SWS_FIELD"
				+ " WHERE TABLE_NM = 'D_ORD' AND DB_FIELD_NM = 'CUST_NM')");
		return files(id);
	}

	/** The program's generated files: file path to content. */
	static Map<String, String> files(String id) throws Exception {
		Map<String, String> files = new TreeMap<String, String>();
		for (String part : new GenAllSource().generateToStr(TestDB.dao(), id).toString().split("-{52}\n")) {
			int end = part.indexOf("***************/", 21);
			files.put(part.substring("/********************".length(), end), part.substring(end + 16));
		}
		return files;
	}

	static String mapper(Map<String, String> files, String kubun) {
		return files.get("/src/main/java/com/x/admin/d" + kubun + "/D" + kubun + "Mapper.xml");
	}

	@Test
	public void mySQL() throws Exception {
		String m = mapper(generate("MYSQL"), "MYSQL");
		// The MySQL list pages with a limit clause taking first and pageSize.
		assertTrue(m.contains("limit #{first}   , #{pageSize} ) A"), m);
		// Insert fills audit columns from _NOW_ and _USER_ID_; update sets UPD_TMS from _NOW_.
		assertTrue(m.contains("#{_NOW_},\n#{_USER_ID_}"), "insert audit");
		assertTrue(m.contains("UPD_TMS = #{_NOW_}"), "update audit");
	}

	@Test
	public void oracleProcedures() throws Exception {
		Map<String, String> files = generate("ORACLE_PROC");
		String m = mapper(files, "ORACLE_PROC");
		// Oracle statements are CALLABLE calls to generated procedures, named 'd' + kubun + '_' +
		// a key from getProcedureKubun.
		assertTrue(m.contains("<select id=\"list_D_ORD\" statementType=\"CALLABLE\"  >"), m);
		assertTrue(m.contains("{ call dORACLE_PROC_31(#{CUST_NM,"), m);
		assertTrue(m.contains("{ call dORACLE_PROC_11('INSERT', #{ORD_NO,"), m);
		assertTrue(m.contains("{ call dORACLE_PROC_10('DELETE', #{ORD_NO,"), m);
		assertTrue(m.contains("{ call dORACLE_PROC_30(#{ORD_NO,"), m);
		assertTrue(m.contains("mode=OUT, jdbcType=CURSOR"), m);
		// Each procedure has its own .sql file, named 'p' + procedure name; each one returns its
		// rows through an out_result ref cursor.
		String base = "/src/main/java/com/x/admin/dORACLE_PROC/pdORACLE_PROC_";
		for (String k : new String[] { "10", "11", "30", "31" }) {
			String sql = files.get(base + k + ".sql");
			assertTrue(sql.contains("CREATE OR REPLACE PROCEDURE dORACLE_PROC_" + k + " ("), k + ": " + sql);
			assertTrue(sql.contains("out_result OUT SYS_REFCURSOR"), k);
		}
		// The list procedure takes the search parameter first, so pageSize follows with a leading
		// comma.
		assertTrue(files.get(base + "31.sql").contains("in_CUST_NM in VARCHAR2 /*null*/\n\t,in_pageSize IN NUMBER"), "the paging template");
		assertTrue(files.get(base + "10.sql").contains("IF in_IDU = 'DELETE' THEN\n\t\tdelete from  D_ORD where"));
		assertTrue(files.get(base + "30.sql").contains("where\tORD_NO\t= in_ORD_NO"));

		// with no search field the list takes only the paging and result parameters, and has no where
		TestDB.exec("UPDATE SWS_PAGE_FRAG_GRID SET SEARCH_YN = 'N' WHERE PAGE_FRAG_ID IN (SELECT PAGE_FRAG_ID FROM SWS_PAGE_FRAG WHERE PRGM_ID = 'D_ORACLE_PROC')");
		// Only the files are regenerated; the program row set up by generate stays in place.
		files = files("D_ORACLE_PROC");
		m = mapper(files, "ORACLE_PROC");
		assertTrue(m.contains("{ call dORACLE_PROC_31(#{pageSize,"), m);
		String list = files.get(base + "31.sql");
		// With no search column, pageSize is the first parameter and so has no leading comma.
		assertTrue(list.contains("\tin_pageSize IN NUMBER") && !list.contains(",in_pageSize") && !list.contains("where"), list);
	}

	@Test
	public void db2Procedures() throws Exception {
		Map<String, String> files = generate("DB2_PROC");
		String m = mapper(files, "DB2_PROC");
		// DB2 returns count and list as two dynamic result sets instead of an OUT cursor, so no
		// mode=OUT parameter appears.
		assertTrue(m.contains("<select id=\"list_D_ORD\" resultSets=\"count,list\""), m);
		assertTrue(m.contains("<select id=\"insert_D_ORD\"  resultType=\"hashmap\""), m);
		assertFalse(m.contains("mode=OUT"), m);
		String list = files.get("/src/main/java/com/x/admin/dDB2_PROC/pdDB2_PROC_31.sql");
		assertTrue(list.contains("DYNAMIC RESULT SETS 2") && !list.contains("SYS_REFCURSOR"), list);
	}

	@Test
	public void procedureKeys() throws Exception {
		// Each grid name maps to a digit; mainForm maps to an empty postfix.
		assertEquals("1", OracleProcedure.getPostFix("mainGrid"));
		assertEquals("2", OracleProcedure.getPostFix("subGrid"));
		assertEquals("3", OracleProcedure.getPostFix("sub2Grid"));
		assertEquals("", OracleProcedure.getPostFix("mainForm"));

		// The form list key "3" is one digit shorter than the mainGrid list key "31", matching
		// mainForm's empty postfix.
		assertEquals("31", OracleProcedure.getProcedureKubun(null, "grid", "list_lazy", "mainGrid"));
		assertEquals("30", OracleProcedure.getProcedureKubun(null, "grid", "selectByPrimaryKey", "mainGrid"));
		assertEquals("10", OracleProcedure.getProcedureKubun(null, "form", "update", "mainForm"));
		assertEquals("12", OracleProcedure.getProcedureKubun(null, "grid", "insert", "subGrid"));
		assertEquals("3", OracleProcedure.getProcedureKubun(null, "form", "list", "mainForm"));

		OracleProcedure p = new OracleProcedure();
		// Some keys share a template: 12 uses 11 and 32 uses 31. With true, 33 maps to 31_paging
		// and 01 to 01_paging, while 10 and 30 map to themselves.
		assertEquals("10", p.getTemplateName(true, "10"));
		assertEquals("11", p.getTemplateName(true, "12"));
		assertEquals("31", p.getTemplateName(false, "32"));
		assertEquals("31_paging", p.getTemplateName(true, "33"));
		assertEquals("30", p.getTemplateName(true, "30"));
		assertEquals("01_paging", p.getTemplateName(true, "01"));
	}
}
