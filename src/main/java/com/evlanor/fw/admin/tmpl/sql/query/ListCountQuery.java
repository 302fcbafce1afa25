/*
 * Counts the rows the list query would return, using the same SELECT and listWhere filter without
 * row numbering or paging.
 */
package com.evlanor.fw.admin.tmpl.sql.query;

import com.evlanor.fw.runtime.dao.BaseDAO;

import java.util.List;
import java.util.Map;

public class ListCountQuery extends LazyListQuery {

	public ListCountQuery(BaseDAO dao, Map info) {
		super(dao, info);
	}

	@Override
	public String getQuery(String table, String parTable, List<Map> fields)
			throws Exception {
		StringBuffer sb = new StringBuffer();

		sb.append("SELECT count(*) FROM  (" + super.getSelectQuery(table, fields)
				+ ") A  \n");
		sb.append(listWhere(fields));

		return sb.toString();
	}

}
