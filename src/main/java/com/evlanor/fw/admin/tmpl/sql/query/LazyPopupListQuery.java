/*
 * Builds a paged popup list. getSelectQueryMulti, with the row-key wrapper, is filtered through
 * the included popupWhereClause fragment. The table arguments are ignored.
 */
package com.evlanor.fw.admin.tmpl.sql.query;

import com.evlanor.fw.runtime.dao.BaseDAO;

import java.util.List;
import java.util.Map;

public class LazyPopupListQuery extends LazyListQuery {

	public LazyPopupListQuery(BaseDAO dao, Map info) {
		super(dao, info);
	}

	private String getListPopupQuery(List<Map> fields) throws Exception {
		StringBuffer sb = new StringBuffer("SELECT A.* ");
		sb.append(" FROM ( \n");
		sb.append(getSelectQueryMulti(fields));
		sb.append(") A \n");
		sb.append("<include refid=\"popupWhereClause\"/>\n");

		return sb.toString();
	}

	@Override
	public String getQuery(String table, String parTable, List<Map> fields)
			throws Exception {
		StringBuffer sb = new StringBuffer(getListPopupQuery(fields));
		addPagingArea(sb);
		return sb.toString();
	}
}
