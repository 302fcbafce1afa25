/*
 * Builds a delete by primary key, taking the key columns from table metadata rather than the
 * fields argument. When TableHelper reports descendant tables, the statements are wrapped in a
 * {call declare begin ... end} block. The descendants are deleted in reverse list order, then the
 * table itself.
 */
package com.evlanor.fw.admin.tmpl.sql.query;

import com.evlanor.fw.admin.tmpl.TableHelper;
import com.evlanor.fw.runtime.dao.BaseDAO;

import java.util.List;
import java.util.Map;

public class DeleteQuery extends UpdateQuery {

	public DeleteQuery(BaseDAO dao, Map info, Map<String, String> updateOnlyField) {
		super(dao, info, updateOnlyField);
	}

	@Override
	public String getQuery(String table, String parTable, List<Map> fields)
			throws Exception {

		List<String> descendant = TableHelper.getInstance(dao).getDescendantTable(table);
		// The same key condition is applied to every descendant, so each descendant needs columns
		// with these key names.
		String pkWhere = getPKWhere(TableHelper.getInstance(dao).getTableInfo(table).getFields());
		
		if (descendant == null || descendant.size() == 0){
			return  "DELETE FROM  " + TableHelper.getInstance(dao).getTableInfo(table).getRealTableNm() + " WHERE " + pkWhere + "\n";
		}
	
		StringBuffer sb = new StringBuffer();
		
		sb.append("{call \n");
		sb.append("declare\n");
		sb.append("begin\n");
		
		// For descendants [B, C], C is deleted first, then B.
		for (int idx = descendant.size() - 1 ; idx >= 0;  idx--	) {

			sb.append("DELETE FROM  " + TableHelper.getInstance(dao).getTableInfo(descendant.get(idx)).getRealTableNm() + " WHERE " + pkWhere + ";\n");
		}
		
		sb.append("DELETE FROM  " + TableHelper.getInstance(dao).getTableInfo(table).getRealTableNm() + " WHERE " + pkWhere + ";\n");
		sb.append(" end\t}\n");
		return sb.toString();
	}

	
	
	
}
