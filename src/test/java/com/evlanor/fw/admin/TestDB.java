package com.evlanor.fw.admin;

import com.evlanor.fw.admin.db.MetaFromDB;
import com.evlanor.fw.runtime.dao.BaseDAO;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

	/** Creates the tables (when missing) and registers each with MetaFromDB. */
	public static void register(String[] ddl, String... tables) throws Exception {
		exec(ddl);
		MetaFromDB meta = new MetaFromDB(dao(), null, null);
		for (String t : tables) meta.insertDB(t, null, false);
	}
}
