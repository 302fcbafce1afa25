/*
 * Tests popup code generation against one setup built once for all three tests: popup PD over
 * U_DEPT, and program PE1 whose E_EMP columns DEPT_CD and SUB_DEPT_CD are filled from that popup.
 * popupSources checks the popup's page, MyBatis mapper and message file, written to files, to a
 * zip and to a string. pageFieldLinkedToPopup checks the form, grid, mapper join and popup
 * registration that GenAllSource emits for the linked fields. messagesOfAllTables checks that
 * GenAllMessage writes one message file per SWS_TABLE row.
 */
package com.evlanor.fw.admin.tmpl;

import static org.junit.jupiter.api.Assertions.*;

import com.evlanor.fw.admin.TestDB;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Popups, the page fields linked to them, and every table's messages. */
public class PopupGenTest {

	/** A code table with its popup, and an employee table whose DEPT_CD and SUB_DEPT_CD the popup fills. */
	@BeforeAll
	static void popup() throws Exception {
		// The column comment 'Department' on DEPT_NM is the text later expected as a message
		// value.
		TestDB.register(new String[] { "CREATE TABLE IF NOT EXISTS U_DEPT (DEPT_CD VARCHAR(10) PRIMARY KEY, DEPT_NM VARCHAR(40))",
				"CREATE TABLE IF NOT EXISTS E_EMP (EMP_NO VARCHAR(10) PRIMARY KEY, EMP_NM VARCHAR(40), DEPT_CD VARCHAR(10), SUB_DEPT_CD VARCHAR(10))",
				"COMMENT ON COLUMN U_DEPT.DEPT_NM IS 'Department'", "COMMENT ON COLUMN E_EMP.EMP_NM IS 'Name'" }, "U_DEPT", "E_EMP");
		// QUERY_TYPE names two statements, which is why the mapper test expects exactly two select
		// elements, in that order. TITLE_FIELD_NM picks DEPT_NM as the name column that linked
		// page fields show.
		TestDB.exec("INSERT INTO SWS_POPUP (POPUP_ID, TABLE_NM, POPUP_PATH, QUERY_TYPE, TMPL_PATH, TMPL_SQL_PATH, TITLE_FIELD_NM)"
				+ " VALUES ('PD', 'U_DEPT', 'popup/dept.xhtml', 'list_popup,list_count_popup', 'popup/page.vm', 'popup/mapper.vm', 'DEPT_NM')");
		// The helper must run before the UPDATE below, because that UPDATE marks as searchable the
		// SWS_POPUP_GRID rows the helper creates.
		new PopupFieldHelper(TestDB.dao()).onAfterInsert(TestDB.rows("SELECT * FROM SWS_POPUP WHERE POPUP_ID = 'PD'").get(0));
		// Searchable popup columns produce the page's search area and the mapper's shared where
		// clause. The second update ties both E_EMP code columns to popup PD through INPUT_TYPE
		// popupSel.
		TestDB.exec("UPDATE SWS_POPUP_GRID SET SEARCH_YN = 'Y' WHERE POPUP_ID = 'PD'",
				"UPDATE SWS_FIELD SET INPUT_TYPE = 'popupSel', POPUP_ID = 'PD' WHERE TABLE_NM = 'E_EMP' AND DB_FIELD_NM IN ('DEPT_CD', 'SUB_DEPT_CD')");
		// The names emp, mainGrid and mainForm reappear in the generated paths emp_mainGrid.xhtml
		// and emp_mainForm.xhtml.
		TestDB.program("PE1", "emp", "T01", "mainGrid", "E_EMP", "mainForm", "E_EMP");
		// Only DEPT_CD becomes editable in PE1's grid; this is why the grid test expects a
		// manualCellEdit cell that opens the popup.
		TestDB.exec("UPDATE SWS_PAGE_FRAG_GRID SET EDIT_YN = 'Y' WHERE PAGE_FRAG_ID IN (SELECT PAGE_FRAG_ID FROM SWS_PAGE_FRAG WHERE PRGM_ID = 'PE1')"
				+ " AND FIELD_ID = (SELECT FIELD_ID FROM SWS_FIELD WHERE TABLE_NM = 'E_EMP' AND DB_FIELD_NM = 'DEPT_CD')");
	}

	/**
	 * Returns only the entry names, in the order the stream yields them, without reading their
	 * contents.
	 */
	static List<String> zipEntries(byte[] zip) throws Exception {
		List<String> entries = new ArrayList<String>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;) entries.add(e.getName());
		}
		return entries;
	}

	@Test
	public void popupSources(@TempDir Path dir) throws Exception {
		new GenPopupSource().generateToFile(TestDB.dao(), dir.toString(), "PD");
		String page = Files.readString(dir.resolve("src/main/webapp/popup/dept.xhtml"));
		assertTrue(page.contains("rowKey=\"#{item.DEPT_CD}\""), page);
		assertTrue(page.contains("headerText=\"#{msg.pPD_DEPT_NM}\""), page);
		// The message key is built as 'p' + popup id + '_' + column, here pPD_DEPT_NM.
		assertTrue(page.contains("value=\"#{msg.pPD_DEPT_NM}\"") && page.contains("popupPagingListView.POPUP.searchParam.DEPT_NM"), "search area");

		String mapper = Files.readString(dir.resolve("src/main/java/com/sebang/sis/popup/PopupPDMapper.xml"));
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// Turns off the loading of external DTDs, so parsing does not try to fetch a DOCTYPE the
		// mapper declares.
		f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		NodeList selects = f.newDocumentBuilder().parse(new ByteArrayInputStream(mapper.getBytes("utf-8"))).getElementsByTagName("select");
		assertEquals(2, selects.getLength());
		assertEquals("list_popup_PD", ((Element) selects.item(0)).getAttribute("id"));
		assertEquals("hashmap", ((Element) selects.item(0)).getAttribute("resultType"));
		assertEquals("list_count_popup_PD", ((Element) selects.item(1)).getAttribute("id"));
		assertEquals("int", ((Element) selects.item(1)).getAttribute("resultType"));
		assertTrue(mapper.contains("<sql id=\"popupWhereClause\">") && mapper.contains("DEPT_CD LIKE concat(#{keyword}, '%')"), mapper);
		// Splitting on the include tag and subtracting one counts its occurrences: two includes
		// give three pieces, so both selects share the where clause.
		assertEquals(2, mapper.split("<include refid=\"popupWhereClause\"/>").length - 1);

		List<String> messages = Files.readAllLines(dir.resolve("src/main/java/com/sebang/sis/popup/message/message_PD_ko.properties"));
		// The one searchable column yields a label key and a desc key, both valued with its column
		// comment.
		assertEquals(List.of("pPD_DEPT_NM=Department", "desc_PD_DEPT_NM=Department"), messages);

		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		new GenPopupSource().generateToZip(TestDB.dao(), zip, "PD");
		// Zip entry names start with '/', unlike the relative paths written to disk, and come in
		// the order page, mapper, messages.
		assertEquals(List.of("/src/main/webapp/popup/dept.xhtml", "/src/main/java/com/sebang/sis/popup/PopupPDMapper.xml",
				"/src/main/java/com/sebang/sis/popup/message/message_PD_ko.properties"), zipEntries(zip.toByteArray()));
		assertTrue(new GenPopupSource().generateToStr(TestDB.dao(), "PD").indexOf("list_count_popup_PD") > 0);
	}

	@Test
	public void pageFieldLinkedToPopup(@TempDir Path dir) throws Exception {
		new GenAllSource().generateToFile(TestDB.dao(), dir.toString(), "PE1");
		String web = "src/main/webapp/admin/emp/";
		String form = Files.readString(dir.resolve(web + "emp_mainForm.xhtml"));
		assertTrue(form.contains("clickOpenPopup(this, 'DEPT_CD')"), form);
		// The readonly input DEPT_CD_NM shows the name the popup returns, bound under the view's
		// selected row of e_EMP.
		assertTrue(form.contains("<p:inputText  styleClass=\"readonly\"  id=\"DEPT_CD_NM\" value=\"#{empView.e_EMP.selRow.DEPT_CD_NM}\" />"), form);
		String grid = Files.readString(dir.resolve(web + "emp_mainGrid.xhtml"));
		assertTrue(grid.contains("class=\"DEPT_CD manualCellEdit"), grid);
		assertTrue(grid.contains("clickOpenPopup(this, 'DEPT_CD')"), "the grid cell opens the popup");
		// The grid gains an extra DEPT_CD_NM column for the looked-up name.
		assertTrue(grid.contains("<p:column  field=\"DEPT_CD_NM\"") && grid.contains("headerText=\"#{msg.emp_DEPT_CD_NM}\""), grid);

		String mapper = Files.readString(dir.resolve("src/main/java/com/x/admin/emp/EmpMapper.xml"));
		// The slice runs from the list_E_EMP select tag up to, but not including, its closing tag.
		String list = mapper.substring(mapper.indexOf("<select id=\"list_E_EMP\""), mapper.indexOf("</select>", mapper.indexOf("<select id=\"list_E_EMP\"")));
		assertTrue(list.contains(",P_DEPT_CD.DEPT_NM as DEPT_CD_NM"), list);
		// The joined table's alias is 'P_' + the field name, its join condition matches on the
		// popup table's key column, and DEPT_NM comes from TITLE_FIELD_NM.
		assertTrue(list.contains("LEFT OUTER JOIN U_DEPT P_DEPT_CD ON (P_DEPT_CD.DEPT_CD=E_EMP.DEPT_CD)"), list);
		// both fields join the popup's table, and the statement runs
		TestDB.run(list.substring(list.indexOf(">") + 1), new HashMap());

		// The main page registers the popup per field and maps the page fields DEPT_CD_NM and
		// DEPT_CD to the popup columns DEPT_NM and DEPT_CD.
		String main = Files.readString(dir.resolve(web + "list.xhtml"));
		assertTrue(main.contains("registerPopup('DEPT_CD', 'PD', {"), main);
		assertTrue(main.contains("'DEPT_CD_NM': 'DEPT_NM'") && main.contains("'DEPT_CD': 'DEPT_CD'"), main);
	}

	@Test
	public void messagesOfAllTables() throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		new GenAllMessage().generateToZip(TestDB.dao(), zip);
		List<String> entries = zipEntries(zip.toByteArray());
		// Entry names are compared as a list, so the count and the table-name order must both
		// match SWS_TABLE.
		List<String> tables = TestDB.rows("SELECT TABLE_NM FROM SWS_TABLE ORDER BY TABLE_NM").stream().map(m -> "/main/java/message/message_"
				+ m.get("TABLE_NM") + "_ko.properties").toList();
		assertEquals(tables, entries);
		String content = null;
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.toByteArray()))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;)
				if (e.getName().endsWith("message_U_DEPT_ko.properties")) content = new String(in.readAllBytes(), "utf-8");
		}
		// Each key is prefixed with the table name, and every line ends in '\n'.
		assertEquals("U_DEPT_DEPT_NM=Department\ndesc_U_DEPT_DEPT_NM=Department\n", content);
	}
}
