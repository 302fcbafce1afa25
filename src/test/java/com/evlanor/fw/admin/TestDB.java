package com.evlanor.fw.admin;

import com.evlanor.fw.admin.db.MetaFromDB;
import com.evlanor.fw.admin.tmpl.PageHelper;
import com.evlanor.fw.runtime.dao.BaseDAO;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.scripting.xmltags.XMLLanguageDriver;
import org.apache.ibatis.session.Configuration;

/**
 * One DAO on the configured database for all tests, and the plain SQL the admin application
 * would run.
 */
public class TestDB {
	static BaseDAO dao;

	public static synchronized BaseDAO dao() {
		if (dao == null) dao = new BaseDAO();
		return dao;
	}

	public static void exec(String... sqls) throws Exception {
		try (Statement st = dao().getConnection().createStatement()) {
			for (String sql : sqls) st.execute(sql);
		}
	}

	/** Rows of a plain query, keyed by upper-case column labels. */
	public static List<Map> rows(String sql) throws Exception {
		List<Map> result = new ArrayList<Map>();
		try (Statement st = dao().getConnection().createStatement(); ResultSet rs = st.executeQuery(sql)) {
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				Map row = new LinkedHashMap();
				for (int i = 1; i <= md.getColumnCount(); i++) row.put(md.getColumnLabel(i), rs.getObject(i));
				result.add(row);
			}
		}
		return result;
	}

	/**
	 * Inserts a program row on template tmplId as the admin application does, copies in the
	 * template's fragments and gives fragments their tables: fragment id, table, ...
	 */
	public static Map program(String prgmId, String pageId, String tmplId, String... fragTables) throws Exception {
		exec("INSERT INTO SEW_PRGM (PRGM_ID, PRGM_NM, PAGE_ID, PKG_NM, PRGM_PATH, TMPL_ID) VALUES ('" + prgmId + "', 'Program', '"
				+ pageId + "', 'com.x.admin." + pageId + "', 'admin/" + pageId + "/list.xhtml', '" + tmplId + "')");
		Map row = rows("SELECT * FROM SEW_PRGM WHERE PRGM_ID = '" + prgmId + "'").get(0);
		PageHelper helper = new PageHelper(dao());
		helper.insertFrags(row);
		for (int i = 0; i < fragTables.length; i += 2) {
			Map frag = rows("SELECT * FROM SWS_PAGE_FRAG WHERE PRGM_ID = '" + prgmId + "' AND FRAG_ID = '" + fragTables[i] + "'").get(0);
			frag.put("TABLE_NM", fragTables[i + 1]);
			helper.updateFrag(frag);
		}
		return row;
	}

	/** Runs a generated statement body as MyBatis binds it, with params as its parameters. */
	public static void run(String body, Map params) throws Exception {
		BoundSql sql = new XMLLanguageDriver().createSqlSource(new Configuration(), "<script>" + body + "</script>", Map.class).getBoundSql(params);
		try (PreparedStatement st = dao().getConnection().prepareStatement(sql.getSql())) {
			for (int i = 0; i < sql.getParameterMappings().size(); i++) st.setObject(i + 1, params.get(sql.getParameterMappings().get(i).getProperty()));
			st.execute();
		}
	}

	/** Creates the tables (when missing) and registers each with MetaFromDB. */
	public static void register(String[] ddl, String... tables) throws Exception {
		exec(ddl);
		MetaFromDB meta = new MetaFromDB(dao(), null, null);
		for (String t : tables) meta.insertDB(t, null, false);
	}
}
