/*
 * Checks what MetaFromDB writes for a table: one SWS_FIELD row per collected column and one
 * SWS_TABLE row, both read from the database catalog. It also covers a table registered under an
 * alias, a field list built from a query, and the command-line entry point. Every test uses
 * TestDB's shared DAO and creates its tables with IF NOT EXISTS, so the tests can run in any order
 * against the same database.
 */
package com.evlanor.fw.admin.db;

import static org.junit.jupiter.api.Assertions.*;

import com.evlanor.fw.admin.TestDB;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

public class MetaFromDBTest {

	/**
	 * Rows are sorted by FIELD_ID, which follows insertion order, so index 0 is the first column
	 * registered.
	 */
	static List<Map> fields(String table) throws Exception {
		return TestDB.rows("SELECT * FROM SWS_FIELD WHERE TABLE_NM = '" + table + "' ORDER BY FIELD_ID");
	}

	@Test
	public void insertDBRegistersColumnsOnce() throws Exception {
		// M_EMP has a two-column key, a foreign key to M_DEPT and an INS_ID audit column, which
		// covers each rule asserted below.
		TestDB.exec("CREATE TABLE IF NOT EXISTS M_DEPT (DEPT_CD VARCHAR(10) PRIMARY KEY, DEPT_NM VARCHAR(60) NOT NULL)",
				"CREATE TABLE IF NOT EXISTS M_EMP (DEPT_CD VARCHAR(10) NOT NULL REFERENCES M_DEPT(DEPT_CD), EMP_NO INTEGER NOT NULL,"
						+ " EMP_NM VARCHAR(30), JOIN_DT TIMESTAMP, INS_ID VARCHAR(20), PRIMARY KEY (DEPT_CD, EMP_NO))",
				"COMMENT ON TABLE M_EMP IS 'Employee'", "COMMENT ON COLUMN M_EMP.EMP_NM IS 'Employee name'");
		MetaFromDB meta = new MetaFromDB(TestDB.dao(), null, null);
		meta.insertDB("M_EMP", null, false);

		List<Map> f = fields("M_EMP");
		// The table has five columns but only four rows are expected, because INS_ID is skipped.
		assertEquals(4, f.size(), "INS_ID is not collected");
		assertEquals("DEPT_CD", f.get(0).get("DB_FIELD_NM"));
		// PK_SEQ numbers the key columns in key order, 1 then 2, and the database returns it as
		// BigDecimal.
		assertEquals(new BigDecimal(1), f.get(0).get("PK_SEQ"));
		assertEquals(new BigDecimal(2), f.get(1).get("PK_SEQ"));
		assertEquals("Number", f.get(1).get("DATA_TYPE"));
		// An INTEGER column maps to Number with no size, while VARCHAR(30) keeps 30 as DATA_SIZE.
		assertNull(f.get(1).get("DATA_SIZE"));
		assertEquals("EMP_NM", f.get(2).get("DB_FIELD_NM"));
		assertEquals("Text", f.get(2).get("DATA_TYPE"));
		assertEquals(30, f.get(2).get("DATA_SIZE"));
		// REQUIRED_YN follows NOT NULL: EMP_NM allows nulls and gets N, while EMP_NO is NOT NULL
		// and gets Y.
		assertEquals("N", f.get(2).get("REQUIRED_YN"));
		assertEquals("Y", f.get(1).get("REQUIRED_YN"));
		assertEquals("Employee name", f.get(2).get("TITLE1"));
		assertEquals("Employee name", f.get(2).get("FIELD_DESC1"));
		assertNull(f.get(2).get("PK_SEQ"));
		// A TIMESTAMP column becomes a Date field with a calendar input.
		assertEquals("calendar", f.get(3).get("INPUT_TYPE"));
		assertEquals("Date", f.get(3).get("DATA_TYPE"));
		Map t = TestDB.rows("SELECT * FROM SWS_TABLE WHERE TABLE_NM = 'M_EMP'").get(0);
		assertEquals("Employee", t.get("TABLE_TITLE"));
		// The table comment becomes TABLE_TITLE, and the foreign key's target becomes
		// PAR_TABLE_NM.
		assertEquals("M_DEPT", t.get("PAR_TABLE_NM"));

		// a second call keeps the rows; isDel registers them again
		meta.insertDB("M_EMP", null, false);
		// Comparing whole rows, FIELD_ID included, proves that the second call changed nothing.
		assertEquals(f, fields("M_EMP"));
		meta.insertDB("M_EMP", null, true);
		List<Map> again = fields("M_EMP");
		assertEquals(4, again.size());
		// With isDel true the rows are created again, so the count stays at 4 but the field ids
		// are new.
		assertNotEquals(f.get(0).get("FIELD_ID"), again.get(0).get("FIELD_ID"));
	}

	@Test
	public void insertDBUnderAlias() throws Exception {
		TestDB.exec("CREATE TABLE IF NOT EXISTS M_CODE (CD VARCHAR(10) PRIMARY KEY, CD_NM VARCHAR(40))");
		Map other = new HashMap();
		other.put("REAL_TABLE_NM", "M_CODE");
		// REAL_TABLE_NM tells MetaFromDB which table to read columns from, while the rows are
		// stored under the alias M_CODE_A.
		new MetaFromDB(TestDB.dao(), null, null).insertDB("M_CODE_A", other, false);
		assertEquals("M_CODE", TestDB.rows("SELECT REAL_TABLE_NM FROM SWS_TABLE WHERE TABLE_NM = 'M_CODE_A'").get(0).get("REAL_TABLE_NM"));
		assertEquals(2, fields("M_CODE_A").size());
	}

	@Test
	public void insertDBFromQuery() throws Exception {
		TestDB.exec("CREATE TABLE IF NOT EXISTS M_ORD (ORD_NO VARCHAR(50) PRIMARY KEY, AMT NUMERIC(10,2), ORD_DT DATE)");
		List ids = new MetaFromDB(TestDB.dao(), null, null).insertDBFromQuery("Q_ORD", "SELECT ORD_NO, AMT, ORD_DT FROM M_ORD");
		List<Map> f = fields("Q_ORD");
		assertEquals(3, ids.size());
		// The returned ids are the new FIELD_IDs, in the same order as the select list.
		for (int i = 0; i < 3; i++) assertEquals(f.get(i).get("FIELD_ID"), ids.get(i));
		// DB_DATA_TYPE keeps the database's full type text, including size and scale.
		assertEquals("CHARACTER VARYING(50)", f.get(0).get("DB_DATA_TYPE"));
		assertEquals("NUMERIC(10,2)", f.get(1).get("DB_DATA_TYPE"));
		assertEquals("DATE", f.get(2).get("DB_DATA_TYPE"));
		// The query import must leave no tables behind in the SBTEMP schema.
		assertEquals(0, TestDB.rows("SELECT * FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'SBTEMP'").size());
	}

	@Test
	public void mainRegistersSewUser() throws Exception {
		// Both streams are captured because main prints the column names, and any stack trace
		// would go to System.err. The finally block restores them even if main throws.
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		System.setErr(new PrintStream(buf, true));
		try {
			MetaFromDB.main(new String[0]);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		String s = buf.toString();
		// Each column name must be printed on its own line, followed by a newline.
		for (String c : new String[] { "USER_ID", "USER_NM", "EMAIL", "BIRTH_DT", "POINT" }) assertTrue(s.contains(c + "\n"), c);
		assertFalse(s.contains("Exception"), s);
		assertEquals(5, fields("SEW_USER").size());
	}
}
