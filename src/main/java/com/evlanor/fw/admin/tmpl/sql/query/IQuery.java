/*
 * Builds one SQL text from a table, its parent table and field maps.
 */
package com.evlanor.fw.admin.tmpl.sql.query;

import java.util.List;
import java.util.Map;

public interface IQuery {

	String getQuery(String table, String parTable, List<Map> fields)
			throws Exception;

}
