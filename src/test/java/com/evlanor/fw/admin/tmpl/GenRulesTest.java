/*
 * Tests the building blocks the generators combine, each called directly with hand-made field
 * maps. These cover the form table layout, grid columns by width, search conditions per input
 * type, insert and update statements run on the database, and the names GenConfig derives from a
 * page map. The field helper supplies the defaults most rules need, so each test sets only the
 * keys it exercises.
 */
package com.evlanor.fw.admin.tmpl;

import static org.junit.jupiter.api.Assertions.*;

import com.evlanor.fw.admin.TestDB;
import com.evlanor.fw.admin.tmpl.field.CalendarFromToField;
import com.evlanor.fw.admin.tmpl.field.InputTextField;
import com.evlanor.fw.admin.tmpl.field.SelectManyCheckboxField;
import com.evlanor.fw.admin.tmpl.sql.CommonSQLGenHelper;
import com.evlanor.fw.admin.tmpl.sql.query.InsertQuery;
import com.evlanor.fw.admin.tmpl.sql.query.UpdateQuery;
import com.evlanor.fw.admin.tmpl.view.FormFillMeta;
import com.evlanor.fw.admin.tmpl.view.GridFillMeta;

import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

/** Rules of the markup and SQL fragments the generators put together. */
public class GenRulesTest {

	/**
	 * Each key/value pair overrides a default, so field("A", "COLSPAN", two) is a text input with
	 * colspan 2.
	 */
	static Map field(String id, Object... kv) {
		Map m = new HashMap();
		m.put("PARAM_ID", id);
		m.put("DB_FIELD_NM", id);
		m.put("INPUT_TYPE", "inputText");
		m.put("DATA_TYPE", "Text");
		m.put("TITLE1", id);
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		return m;
	}

	static int count(String s, String part) {
		// Splitting on the quoted literal with limit -1 counts every occurrence, including one at
		// the end: "x<p:row>y<p:row>" splits into three pieces, which gives 2.
		return s.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	static String table(int cells, Map... fields) throws Exception {
		// CELLS_CNT sets how many cells fit in one row of the form table.
		Map frag = new HashMap(Map.of("CELLS_CNT", new BigDecimal(cells), "PAGE_ID", "pg", "TABLE_NM_VAR", "T"));
		return new FormFillMeta().getTableHTML(frag, List.of(fields));
	}

	@Test
	public void formTableRows() throws Exception {
		BigDecimal zero = BigDecimal.ZERO, one = BigDecimal.ONE, two = new BigDecimal(2);
		// A and C fill the first row of 4 cells, B joins A's input cell; D and E are inputs without a label
		String html = table(4, field("A", "COLSPAN", two), field("B", "COLSPAN", zero), field("C"), field("X", "COLSPAN", new BigDecimal(-1)),
				field("D", "COLSPAN", one), field("E", "COLSPAN", one), field("H", "DISPLAY_YN", "N"), field("F", "COLSPAN", two));
		// Worked case: A (label and input) and C (label and input) fill the four cells of row one,
		// and B adds no cell of its own. Row two holds D and E as bare inputs plus F with a label.
		// That gives 3 labels (A, C, F) and 5 inputs (A, C, D, E, F). X (colspan -1) and H
		// (DISPLAY_YN N) are left out.
		assertEquals(2, count(html, "<p:row>"));
		assertEquals(2, count(html, "</p:row>"));
		assertEquals(3, count(html, "table_label"));
		assertEquals(5, count(html, "table_input"));
		assertTrue(html.indexOf("id=\"B\"") < html.indexOf("<!-- C -->"));
		assertTrue(html.indexOf("<!-- C -->") < html.indexOf("</p:row>") && html.indexOf("<!-- D -->") > html.indexOf("</p:row>"), html);
		assertFalse(html.contains("id=\"X\"") || html.contains("id=\"H\""));
		assertEquals(2, count(html, "colspan=\"0\""));
		// with 2 cells a row each
		assertEquals(2, count(table(2, field("A"), field("C")), "<p:row>"));
		// a COLSPAN 0 field with nothing to join gets its own cell, and the markup is well formed
		html = table(4, field("Z", "COLSPAN", zero, "INPUT_TYPE", "selectBooleanCheckbox"), field("A"));
		// The markup is wrapped in one root element so the XML parser can prove it is well formed.
		DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader("<r>" + html + "</r>")));
		assertTrue(html.contains("id=\"Z\""), html);
	}

	@Test
	public void gridColumnsByWidth() throws Exception {
		Map target = new HashMap(Map.of("ROWKEY", "A", "PAGE_ID", "pg"));
		List<Map> items = new ArrayList<Map>(List.of(field("A", "WIDTH", new BigDecimal(80)), field("Z", "WIDTH", BigDecimal.ZERO),
				field("N", "WIDTH", new BigDecimal(-1))));
		new GridFillMeta().fill(TestDB.dao(), items, target);
		String grid = (String) target.get("FIELDS_GRID");
		// Width decides the column: 80 gives a normal column, 0 gives a column with rendered
		// false, and -1 gives only a comment with no column. That is why there are 3 comments but
		// 2 closing column tags.
		assertTrue(grid.contains("<p:column field=\"A\" class=\"A \" width=\"80\""), grid);
		assertTrue(grid.contains("<p:column class=\"Z\" rendered=\"false\">"), grid);
		assertTrue(grid.contains("<!-- N -->") && !grid.contains("item.N"), grid);
		assertEquals(3, count(grid, "<!--"));
		assertEquals(2, count(grid, "</p:column>"));
		// The test expects fill to also store CELLS_CNT on the target, with the value 6.
		assertEquals(new BigDecimal(6), target.get("CELLS_CNT"));
	}

	@Test
	public void searchConditions() throws Exception {
		InputTextField text = new InputTextField();
		// A text field is matched by prefix with LIKE, while a key field (PK_SEQ set) is matched
		// by equality.
		assertTrue(text.getQueryWhereSearch(field("NM")).contains("AND NM LIKE concat( #{NM} , '%')"));
		assertTrue(text.getQueryWhereSearch(field("ID", "PK_SEQ", BigDecimal.ONE)).contains("AND ID = #{ID}"));

		String dt = new CalendarFromToField().getQueryWhereSearch(field("DT", "DATA_TYPE", "Date"));
		int both = dt.indexOf("BETWEEN  #{DT_FROM}  AND cast(#{DT_TO}   as timestamp) +1");
		int from = dt.indexOf("<![CDATA[ AND DT >= #{DT_FROM}  ]]>");
		int to = dt.indexOf("<![CDATA[ AND DT <= cast(#{DT_TO}   as timestamp) +1 ]]>");
		// A Date field checks both bounds first and uses BETWEEN, adding one day to the upper
		// bound cast as timestamp. It then has cases for only the lower bound and only the upper
		// bound. The null tests come before BETWEEN.
		assertTrue(both > 0 && from > both && to > from, dt);
		assertTrue(dt.indexOf("DT_FROM != null") < both && dt.indexOf("DT_TO != null") < both);
		// A field that is not a Date compares through to_char instead.
		assertTrue(new CalendarFromToField().getQueryWhereSearch(field("DT")).contains("BETWEEN  to_char( cast( #{DT_FROM} as timestamp)"));
		dt = new CalendarFromToField().getQueryWhereSearch(field("DT", "DB_FIELD_NM", "REG_DT", "DATA_TYPE", "Date"));
		// Parameter names come from PARAM_ID, not the column, so column REG_DT binds DT_FROM and
		// DT_TO.
		assertTrue(dt.contains("AND REG_DT BETWEEN  #{DT_FROM}  AND cast(#{DT_TO}") && !dt.contains("REG_DT_"), "binds the parameters it tests");

		String many = new SelectManyCheckboxField().getQueryWhereSearch(field("ST"));
		// A multi-select field is matched with a foreach that joins one equality per chosen value
		// with or.
		assertTrue(many.contains("<foreach open=\"and (\" separator=\" or \" close=\")\" collection=\"ST\" item=\"item\"  >\nST = #{item}"), many);
	}

	/** Insert and update with no audit columns, run on the database; a popup count is an int. */
	@Test
	public void writeStatements() throws Exception {
		// R_CODE has no audit columns, so the generated insert and update must run on the database
		// without them.
		TestDB.register(new String[] { "CREATE TABLE IF NOT EXISTS R_CODE (CD VARCHAR(10) PRIMARY KEY, NM VARCHAR(40), NOTE VARCHAR(40))" }, "R_CODE");
		TableHelper.getInstance(TestDB.dao()).loadTableInfo();
		Map info = new HashMap();
		TestDB.run(new InsertQuery(TestDB.dao(), info, new HashMap()).getQuery("R_CODE", null, null), new HashMap(Map.of("CD", "a", "NM", "x")));
		// Update matches on the key CD, so row a changes from x to y.
		TestDB.run(new UpdateQuery(TestDB.dao(), info, new HashMap()).getQuery("R_CODE", null, null), new HashMap(Map.of("CD", "a", "NM", "y")));
		assertEquals("y", TestDB.rows("SELECT NM FROM R_CODE WHERE CD = 'a'").get(0).get("NM"));

		Map q = new HashMap(Map.of("TABLE_NM", "T", "QUERY_CONTENT", "SELECT COUNT(*) FROM T"));
		assertTrue(new CommonSQLGenHelper().getMybatisTag("list_count_popup", q).contains("resultType=\"int\""));
	}

	@Test
	public void configNames() {
		GenConfig c = GenHelper.getInstance().getGenConfig();
		Map page = new HashMap(Map.of("PAGE_ID", "OrderList", "POPUP_ID", "7", "PKG_NM", "com.x.y.z", "TABLE_NM", "T_USER"));
		// Message prefixes are built from PAGE_ID. The popup prefix uses p plus POPUP_ID instead.
		assertEquals("msg.OrderList_", c.getMLPrefix(page));
		assertEquals("msg.OrderList_", c.getMLPrefix1(page));
		assertEquals("msg.desc_OrderList_", c.getMLDescPrefix(page));
		assertEquals("msg.p7_", c.getMLPopupPrefix(page));
		// The bean path is the page id with a lower-case first letter plus View, then the table
		// name with a lower-case first letter, then searchParam.
		assertEquals("orderListView.t_USER.searchParam", c.getBeanSearchParamStr(page));
		// The web folder drops the first two package segments: com.x.y.z gives y/z.
		assertEquals("/src/main/webapp/y/z/", c.getWebDir(page));
		page.put("FOR_POPUP", "Y");
		page.put("PRGM_PATH", "a/b/list.xhtml");
		// With FOR_POPUP set to Y, the prefix switches to the popup form and the folder comes from
		// PRGM_PATH.
		assertEquals("msg.p7_", c.getMLPrefix1(page));
		assertEquals("/src/main/webapp/a/b/", c.getWebDir(page));
		assertEquals("list.xhtml", c.getWebMainFileName(page));
		page.put("PAGE_ID", "popupPagingList");
		// For the popupPagingList page the table part of the path is POPUP, not the table name.
		assertEquals("popupPagingListView.POPUP.searchParam", c.getBeanSearchParamStr(page));
	}
}
