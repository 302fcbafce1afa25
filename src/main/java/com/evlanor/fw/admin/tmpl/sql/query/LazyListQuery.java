/*
 * Builds a paged list query. The plain SELECT is nested inside row-numbering layers with
 * ListQuery's listWhere filter, then optionally ordered. Finally it is cut to one page by ROW_KEY.
 */
package com.evlanor.fw.admin.tmpl.sql.query;

import com.evlanor.fw.runtime.dao.BaseDAO;

import java.util.List;
import java.util.Map;

public class LazyListQuery extends ListQuery {

	public LazyListQuery(BaseDAO dao, Map info) {
		super(dao, info);
	}

	protected String getSelectQueryMulti(List<Map> fields) throws Exception {
		StringBuffer sb = new StringBuffer();
		addRowKeyArea(sb);
		sb.append(super.getSelectQueryMulti(fields));

		return sb.toString();
	}

	@Override
	public String getQuery(String table, String parTable, List<Map> fields)
			throws Exception {
		StringBuffer sb = new StringBuffer();

		sb.append("SELECT A.*\n");
		sb.append("FROM (");
		addRowKeyArea(sb);
		sb.append(getSelectQuery(table, fields));

		sb.append(") A  \n");
		sb.append(listWhere(fields) + "\n");
		addPagingArea(sb);

		return sb.toString();
	}

	/**
	 * Opens two parentheses that only addPagingArea closes, so the two methods must be used as a
	 * pair.
	 */
	protected void addRowKeyArea(StringBuffer sb) {
		sb.append(" SELECT <include refid=\"com.sebang.sis.sew2.Base.rowNum\"/> AS ROW_KEY, A.*\n");
		sb.append("FROM ( SELECT A.*\n");
		sb.append("\t  FROM ( ");
	}

	protected void addPagingArea(StringBuffer sb) {
		// The ordering sits inside the numbered layer, so row keys follow orderClause; ${} inserts
		// the text verbatim.
		sb.append("<if test=\"orderClause != null\">\n");
		sb.append("order by ${orderClause}\n");
		sb.append("</if>\n");
		// With first 20 and pageSize 10, rows with ROW_KEY 21 to 30 are kept.
		sb.append("  ) A ) A WHERE ROW_KEY BETWEEN #{first} + 1 AND #{first} + #{pageSize} \n");
	}

}
