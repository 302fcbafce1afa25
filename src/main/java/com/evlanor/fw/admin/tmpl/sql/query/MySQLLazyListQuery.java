/*
 * Overrides two hooks of LazyListQuery for MySQL: one opens an outer SELECT A.* over a derived
 * table, and the other closes it with an optional order by and a limit clause.
 */
package com.evlanor.fw.admin.tmpl.sql.query;

import com.evlanor.fw.runtime.dao.BaseDAO;

import java.util.Map;

public class MySQLLazyListQuery extends LazyListQuery {
	public MySQLLazyListQuery(BaseDAO dao, Map info) {
		super(dao, info);
	}
	@Override	
	protected  void addRowKeyArea(StringBuffer sb) {
		sb.append("SELECT A.*\n") ;
		sb.append("\t  FROM ( ") ;				
	}	
	@Override	
	protected void addPagingArea(StringBuffer sb) {
		sb.append("<if test=\"orderClause != null\">\n") ;
		sb.append("order by ${orderClause}\n") ;
		sb.append("</if>\n") ;
		// MySQL limit takes the offset first and the row count second, so first = 20 and pageSize
		// = 10 return rows 21 to 30.
		sb.append("limit #{first}   , #{pageSize} ) A   \n") ;
	}
	
	
}
