/*
 * Creates three sample tables on the DAO's connection, registers them with MetaFromDB, then stores
 * a program and a popup in the generator's own tables and runs the generators into one folder. The
 * steps depend on each other in order. The SWS_FIELD and SWS_PAGE_FRAG_GRID updates touch rows
 * that exist only after insertDB and updateFrag have run. Fragments have to be copied by
 * insertFrags before list_SWS_PAGE_FRAG_4copy can return them. All the later reads use the one
 * map, param, which holds PRGM_ID and then POPUP_ID.
 */
package com.evlanor.fw.admin.example;

import com.evlanor.fw.admin.db.MetaFromDB;
import com.evlanor.fw.admin.tmpl.GenAllMessage;
import com.evlanor.fw.admin.tmpl.GenAllSource;
import com.evlanor.fw.admin.tmpl.GenPopupSource;
import com.evlanor.fw.admin.tmpl.PageHelper;
import com.evlanor.fw.admin.tmpl.PopupFieldHelper;
import com.evlanor.fw.runtime.dao.BaseDAO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Does what the admin web application does with this library: registers its tables, saves a program
 * and a popup, lets PageHelper and PopupFieldHelper fill their rows, then writes the sources under the
 * folder given as the argument and prints the files written.
 */
public class AdminExample {
	/**
	 * Mapper namespace ending in a dot, so that a statement id can be appended directly, as on the
	 * next two dao calls.
	 */
	static final String PRGM_NS = "com.sebang.sis.sew.admin.prgm.Prgm.";

	public static void main(String[] args) throws Exception {
		// With no argument the output goes to target/example, relative to the working directory.
		String dir = args.length > 0 ? args[0] : "target/example";
		BaseDAO dao = new BaseDAO();

		// the application's own tables: a code table, an order and its lines
		try (Statement st = dao.getConnection().createStatement()) {
			// IF NOT EXISTS lets the table DDL run again on a database that already has these
			// tables.
			st.execute("CREATE TABLE IF NOT EXISTS EX_DEPT (DEPT_CD VARCHAR(10) PRIMARY KEY, DEPT_NM VARCHAR(40) NOT NULL)");
			st.execute("CREATE TABLE IF NOT EXISTS EX_ORD (ORD_NO VARCHAR(10) PRIMARY KEY, CUST_NM VARCHAR(40) NOT NULL,"
					+ " DEPT_CD VARCHAR(10), ORD_DT DATE, AMT NUMERIC(12,2))");
			st.execute("CREATE TABLE IF NOT EXISTS EX_ORD_ITEM (ORD_NO VARCHAR(10) NOT NULL REFERENCES EX_ORD(ORD_NO),"
					+ " LINE_NO INTEGER NOT NULL, ITEM_NM VARCHAR(60), QTY INTEGER, PRIMARY KEY (ORD_NO, LINE_NO))");
			// Table and column comments become the titles MetaFromDB records, which the generated
			// messages later use.
			st.execute("COMMENT ON TABLE EX_ORD IS 'Order'");
			st.execute("COMMENT ON COLUMN EX_DEPT.DEPT_NM IS 'Department'");
			st.execute("COMMENT ON COLUMN EX_ORD.CUST_NM IS 'Customer'");
			st.execute("COMMENT ON COLUMN EX_ORD.DEPT_CD IS 'Department code'");
			st.execute("COMMENT ON COLUMN EX_ORD_ITEM.ITEM_NM IS 'Item'");
		}
		MetaFromDB meta = new MetaFromDB(dao, null, null);
		// The false flag keeps rows that are already registered, as MetaFromDBTest shows.
		// EX_ORD_ITEM's foreign key gives it EX_ORD as its parent table.
		for (String table : new String[] { "EX_DEPT", "EX_ORD", "EX_ORD_ITEM" }) meta.insertDB(table, null, false);

		// a program and a popup as the admin screens save them; the order's DEPT_CD opens the popup
		try (Statement st = dao.getConnection().createStatement()) {
			st.execute("INSERT INTO SEW_PRGM (PRGM_ID, PRGM_NM, PAGE_ID, PKG_NM, PRGM_PATH, TMPL_ID, TMPL_PATH_PARAM)"
					+ " VALUES ('EX01', 'Orders', 'order', 'com.example.order', 'order/list.xhtml', 'T02', 'PAGE_TITLE=Orders')");
			st.execute("INSERT INTO SWS_POPUP (POPUP_ID, POPUP_NM, TABLE_NM, POPUP_PATH, QUERY_TYPE, TMPL_PATH, TMPL_SQL_PATH, TITLE_FIELD_NM)"
					+ " VALUES ('DEPT', 'Departments', 'EX_DEPT', 'popup/dept.xhtml', 'list_popup,list_count_popup',"
					+ " 'popup/page.vm', 'popup/mapper.vm', 'DEPT_NM')");
			// Makes the order's DEPT_CD a popup selector that opens DEPT. It only matches rows
			// once insertDB has created the SWS_FIELD entries.
			st.execute("UPDATE SWS_FIELD SET INPUT_TYPE = 'popupSel', POPUP_ID = 'DEPT' WHERE TABLE_NM = 'EX_ORD' AND DB_FIELD_NM = 'DEPT_CD'");
		}
		Map param = new HashMap();
		param.put("PRGM_ID", "EX01");
		PageHelper pageHelper = new PageHelper(dao);
		// insertFrags receives the whole program row and copies the fragments of its template,
		// T02.
		pageHelper.insertFrags((Map) dao.selectOne(PRGM_NS + "selectByPrimaryKey_SEW_PRGM", param));
		List<Map> frags = dao.selectList(PRGM_NS + "list_SWS_PAGE_FRAG_4copy", param);
		for (Map frag : frags) {
			// Template T02 has search, mainGrid, mainInfo and subGrid. Only subGrid shows the
			// detail table, and each updateFrag builds that fragment's field rows from its table.
			frag.put("TABLE_NM", "subGrid".equals(frag.get("FRAG_ID")) ? "EX_ORD_ITEM" : "EX_ORD");
			pageHelper.updateFrag(frag);
		}
		// the order list searches by customer and by department
		try (Statement st = dao.getConnection().createStatement()) {
			// This runs after the updateFrag loop because updateFrag rebuilds a fragment's grid
			// rows, which would replace an earlier SEARCH_YN setting.
			st.execute("UPDATE SWS_PAGE_FRAG_GRID SET SEARCH_YN = 'Y' WHERE FIELD_ID IN (SELECT FIELD_ID FROM SWS_FIELD"
					+ " WHERE TABLE_NM = 'EX_ORD' AND DB_FIELD_NM IN ('CUST_NM', 'DEPT_CD'))");
		}
		param.put("POPUP_ID", "DEPT");
		// The popup row is looked up by POPUP_ID, and onAfterInsert fills its field rows from the
		// popup's TABLE_NM, EX_DEPT.
		new PopupFieldHelper(dao).onAfterInsert((Map) dao.selectOne("sql.fw.SrcGen.selectByPrimaryKey_SWS_POPUP", param));

		new GenAllSource().generateToFile(dao, dir, "EX01");
		new GenPopupSource().generateToFile(dao, dir, "DEPT");
		// FileOutputStream does not create missing folders, so the folder must exist before
		// messages.zip is opened.
		new File(dir).mkdirs();
		try (OutputStream out = new FileOutputStream(new File(dir, "messages.zip"))) {
			new GenAllMessage().generateToZip(dao, out);
		}

		System.out.println("Files written under " + dir + ":");
		// Sorting the walked paths makes the printed list stable between runs, and each path is
		// shown relative to the output folder.
		try (Stream<Path> files = Files.walk(Path.of(dir))) {
			files.filter(Files::isRegularFile).sorted().forEach(f -> System.out.println("  " + Path.of(dir).relativize(f)));
		}
	}
}
