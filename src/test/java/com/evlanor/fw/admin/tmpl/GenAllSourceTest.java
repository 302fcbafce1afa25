/*
 * Generates the sources for one master-detail program, GP1, and checks the resulting files: the
 * MyBatis mapper statements, the page and fragment markup, the message properties, and the Java
 * view and service classes. It also checks GenQuery's field lists per statement kind, and that the
 * folder, zip and string outputs contain the same set of files. The program is set up once in
 * @BeforeAll and shared by every test in the class.
 */
package com.evlanor.fw.admin.tmpl;

import static org.junit.jupiter.api.Assertions.*;

import com.evlanor.fw.admin.TestDB;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GenAllSourceTest {

	/** A master and a detail table on template T02: search, grid and info on the master, sub grid on the detail. */
	@BeforeAll
	static void program() throws Exception {
		// Tables must be registered before TestDB.program, because updateFrag rejects a table it
		// does not know.
		TestDB.register(new String[] {
				"CREATE TABLE IF NOT EXISTS G_ORD (ORD_NO VARCHAR(10) PRIMARY KEY, CUST_NM VARCHAR(40) NOT NULL, ORD_DT DATE, AMT NUMERIC(10,2))",
				"CREATE TABLE IF NOT EXISTS G_ORD_ITEM (ORD_NO VARCHAR(10) NOT NULL REFERENCES G_ORD(ORD_NO), LINE_NO INTEGER NOT NULL,"
						+ " ITEM VARCHAR(40), PRIMARY KEY (ORD_NO, LINE_NO))",
				"COMMENT ON COLUMN G_ORD.ORD_NO IS 'Order no'", "COMMENT ON COLUMN G_ORD.CUST_NM IS 'Customer'",
				"COMMENT ON COLUMN G_ORD_ITEM.ITEM IS 'Item'" }, "G_ORD", "G_ORD_ITEM");
		// The arguments after the template are pairs of fragment id and table name.
		TestDB.program("GP1", "gord", "T02", "search", "G_ORD", "mainGrid", "G_ORD", "mainInfo", "G_ORD", "subGrid", "G_ORD_ITEM");
		// The second entry in TMPL_PATH_PARAM has no '='. The page title is still expected to
		// reach the markup. Marking CUST_NM as searchable is what later produces the LIKE
		// condition and the S_CUST_NM search field.
		TestDB.exec("UPDATE SEW_PRGM SET TMPL_PATH_PARAM = 'PAGE_TITLE=Orders;bad' WHERE PRGM_ID = 'GP1'",
				"UPDATE SWS_PAGE_FRAG_GRID SET SEARCH_YN = 'Y' WHERE FIELD_ID = (SELECT FIELD_ID FROM SWS_FIELD"
						+ " WHERE TABLE_NM = 'G_ORD' AND DB_FIELD_NM = 'CUST_NM')");
	}

	static String read(Path dir, String file) throws Exception {
		return Files.readString(dir.resolve(file));
	}

	static Map<String, String> statements(String mapperXml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// Turning off external DTD loading lets the mapper's DOCTYPE be parsed without fetching
		// its DTD.
		f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(mapperXml.getBytes("utf-8")));
		// The mapper namespace must equal PKG_NM, com.x.admin.gord, which TestDB.program builds
		// from the page id.
		assertEquals("com.x.admin.gord", doc.getDocumentElement().getAttribute("namespace"));
		Map<String, String> result = new java.util.LinkedHashMap<String, String>();
		NodeList nodes = doc.getDocumentElement().getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			// Only element children are kept, mapping each statement id to its text in document
			// order. This lets the test compare both the order and the SQL.
			if (nodes.item(i) instanceof Element e) result.put(e.getAttribute("id"), e.getTextContent());
		}
		return result;
	}

	@Test
	public void generateToFile(@TempDir Path dir) throws Exception {
		new GenAllSource().generateToFile(TestDB.dao(), dir.toString(), "GP1");
		// Both paths are relative to the output folder: the Java package comes from PKG_NM, and
		// the web folder from PRGM_PATH admin/gord/list.xhtml.
		Path pkg = Path.of("src/main/java/com/x/admin/gord"), web = Path.of("src/main/webapp/admin/gord");

		Map<String, String> st = statements(read(dir, pkg + "/GordMapper.xml"));
		// The master table gets list, count, delete and select-by-key statements. Only the detail
		// table gets insert and update.
		assertEquals(List.of("list_G_ORD", "list_count_G_ORD", "delete_G_ORD", "selectByPrimaryKey_G_ORD", "list_G_ORD_ITEM",
				"insert_G_ORD_ITEM", "update_G_ORD_ITEM", "delete_G_ORD_ITEM"), new ArrayList<String>(st.keySet()));
		assertTrue(st.get("list_G_ORD").contains("AND CUST_NM LIKE concat( #{CUST_NM} , '%')"), st.get("list_G_ORD"));
		// The detail list is filtered by the master's key, ORD_NO.
		assertTrue(st.get("list_G_ORD_ITEM").contains("AND ORD_NO = #{ORD_NO}"), "the parent key searches the detail list");
		assertTrue(st.get("insert_G_ORD_ITEM").contains("INS_ID"));
		String update = st.get("update_G_ORD_ITEM");
		// Update sets the UPD_ audit columns from _USER_ID_ and the current timestamp, never the
		// INS_ ones, and matches rows on both key columns.
		assertTrue(update.contains("UPD_ID = #{_USER_ID_}") && update.contains("UPD_TMS=current_timestamp"), update);
		assertFalse(update.contains("INS_"), update);
		assertTrue(update.contains("where ORD_NO=#{ORD_NO} and LINE_NO="), update);
		String delete = st.get("delete_G_ORD");
		// The master's delete removes the detail rows first, because G_ORD_ITEM references G_ORD.
		assertTrue(delete.indexOf("DELETE FROM  G_ORD_ITEM WHERE ORD_NO=#{ORD_NO}") >= 0
				&& delete.indexOf("DELETE FROM  G_ORD_ITEM") < delete.indexOf("DELETE FROM  G_ORD WHERE"), delete);
		assertTrue(st.get("selectByPrimaryKey_G_ORD").contains("WHERE ORD_NO=#{ORD_NO}"));

		String main = read(dir, web + "/list.xhtml");
		// Each fragment is included from list.xhtml and written to its own file, named page id,
		// underscore, fragment id.
		for (String frag : new String[] { "search", "mainGrid", "mainInfo", "subGrid" }) {
			assertTrue(main.contains("<ui:include src=\"gord_" + frag + ".xhtml\"/>"), main);
			assertTrue(new File(dir.toFile(), web + "/gord_" + frag + ".xhtml").exists(), frag);
		}
		assertTrue(main.contains("<ui:define name=\"title\">Orders</ui:define>"), "TMPL_PATH_PARAM reaches the template");
		String grid = read(dir, web + "/gord_mainGrid.xhtml");
		assertTrue(grid.contains("rowKey=\"#{item.ORD_NO}\""), grid);
		// Message keys take the page id as their prefix, so CUST_NM's header reads
		// msg.gord_CUST_NM.
		assertTrue(grid.contains("headerText=\"#{msg.gord_CUST_NM}\""), grid);
		assertTrue(grid.contains("id=\"S_CUST_NM\""), "the grid's search area");
		assertTrue(grid.contains("update=\"mainForm:subGrid\""), "the detail grid follows the master");
		assertTrue(read(dir, web + "/gord_subGrid.xhtml").contains("<p:columnGroup type=\"header\">"));
		// Fields bind through the view bean gordView and the table variable g_ORD, which is the
		// table name with its first letter in lower case.
		assertTrue(read(dir, web + "/gord_mainInfo.xhtml").contains("value=\"#{gordView.g_ORD.selRow.CUST_NM}\""));
		assertTrue(read(dir, web + "/gord_search.xhtml").contains("value=\"#{gordView.g_ORD.searchParam.CUST_NM}\""));

		List<String> messages = Files.readAllLines(dir.resolve(pkg + "/message_ko.properties"));
		// The message values come from the column comments stored when the tables were registered.
		assertTrue(messages.containsAll(List.of("gord_ORD_NO=Order no", "gord_CUST_NM=Customer", "gord_ITEM=Item")), messages.toString());

		String view = read(dir, pkg + "/GordView.java");
		// The view names G_ORD_ITEM as the child of G_ORD, and the service gets a DAO for the
		// detail table.
		assertTrue(view.contains("public class GordView") && view.contains("CHILD = { \"G_ORD_ITEM\" }") && view.contains("getG_ORD()"), view);
		assertTrue(read(dir, pkg + "/GordService.java").contains("G_ORD_ITEMDao"));
	}

	@Test
	public void genQueryFieldLists() throws Exception {
		// GP2 shows only the detail table. ORD_NO is made hidden below, and its grid rows are not
		// editable.
		TestDB.program("GP2", "gord2", "T02", "subGrid", "G_ORD_ITEM");
		TestDB.exec("UPDATE SWS_PAGE_FRAG_GRID SET HIDDEN_YN = 'Y' WHERE PAGE_FRAG_ID IN (SELECT PAGE_FRAG_ID FROM SWS_PAGE_FRAG"
				+ " WHERE PRGM_ID = 'GP2') AND FIELD_ID = (SELECT FIELD_ID FROM SWS_FIELD WHERE TABLE_NM = 'G_ORD_ITEM' AND DB_FIELD_NM = 'ORD_NO')");
		Map<String, List<Map>> byKind = new java.util.HashMap<String, List<Map>>();
		Map page = new java.util.HashMap(Map.of("PRGM_ID", "GP2"));
		// Table info is loaded before GenQuery.run, and the callback records the field list of
		// each statement kind.
		TableHelper.getInstance(TestDB.dao()).loadTableInfo();
		new GenQuery().run(TestDB.dao(), page, (kind, info, fields) -> byKind.put(kind, fields));

		assertEquals(Set.of("list", "insert", "update", "delete"), byKind.keySet());
		List<Map> list = byKind.get("list");
		// All three columns are listed. ORD_NO, the parent key, is searchable and ITEM is not.
		assertEquals(3, list.size());
		assertEquals("Y", list.get(0).get("SEARCH_YN"), "the parent key searches the list");
		assertEquals("N", list.get(2).get("SEARCH_YN"));
		// a hidden field that is not editable is left out of the writes
		for (String kind : new String[] { "insert", "update", "delete" })
			assertEquals(List.of("LINE_NO", "ITEM"), byKind.get(kind).stream().map(m -> m.get("DB_FIELD_NM")).toList(), kind);
	}

	@Test
	public void zipAndStringHoldTheFolder(@TempDir Path dir) throws Exception {
		// message.lang is a setting on the shared GenHelper singleton, so it is removed in finally
		// to keep other tests on the default.
		GenHelper.getInstance().prop.setProperty("message.lang", "ko,en");
		try {
			new GenAllSource().generateToFile(TestDB.dao(), dir.toString(), "GP1");
			ByteArrayOutputStream zip = new ByteArrayOutputStream();
			new GenAllSource().generateToZip(TestDB.dao(), zip, "GP1");
			StringBuffer str = new GenAllSource().generateToStr(TestDB.dao(), "GP1");

			TreeSet<String> files;
			try (var walk = Files.walk(dir)) {
				// Paths get a leading slash so they match the zip entry names and the string
				// headers.
				files = walk.filter(Files::isRegularFile).map(p -> "/" + dir.relativize(p).toString()).collect(Collectors.toCollection(TreeSet::new));
			}
			assertTrue(files.contains("/src/main/java/com/x/admin/gord/message_en.properties"), files.toString());
			TreeSet<String> entries = new TreeSet<String>();
			try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.toByteArray()))) {
				for (ZipEntry e; (e = in.getNextEntry()) != null;) entries.add(e.getName());
			}
			// The zip must hold exactly the files written to the folder, message_en.properties
			// included.
			assertEquals(files, entries);
			for (String f : files) assertTrue(str.indexOf("/********************" + f + "***************/") >= 0, f);
			// Splitting with limit -1 keeps the trailing piece, so the number of pieces minus one
			// equals the number of 52-dash separators. One separator per file is expected.
			assertEquals(files.size(), str.toString().split("-{52}\n", -1).length - 1);
		} finally {
			GenHelper.getInstance().prop.remove("message.lang");
		}
	}
}
