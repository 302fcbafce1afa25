/*
 * Produces a list select for the mapper: the table's generated select becomes derived table A, and
 * a MyBatis where block adds one search condition per searchable field. The condition text comes
 * from the field handler that GenHelper returns for the field's INPUT_TYPE.
 */
package com.evlanor.fw.admin.tmpl.sql.query;

import com.evlanor.fw.admin.tmpl.GenHelper;
import com.evlanor.fw.runtime.dao.BaseDAO;

import java.util.List;
import java.util.Map;

public class ListQuery extends AbstractQuery {
    public ListQuery(BaseDAO dao, Map info) {
        super(dao,info);
    }

    protected String listWhere(List<Map> fields) throws Exception {
        StringBuffer sb = new StringBuffer() ;
        // The trim tag removes the AND that starts the first condition, and it drops WHERE
        // entirely when no condition is emitted.
        sb.append("<trim prefix=\"WHERE\" prefixOverrides=\"AND\">\n") ;
        for (Map field : fields) {
            // Only an explicit "N" excludes a field; null or any other SEARCH_YN value keeps it
            // searchable, while a missing or empty column name skips it.
            if ("N".equals(field.get("SEARCH_YN"))) continue ;
            if (field.get("DB_FIELD_NM") == null || "".equals(field.get("DB_FIELD_NM"))) continue ;
            sb.append(GenHelper.getInstance().getField((String) field.get("INPUT_TYPE")).getQueryWhereSearch(field)) ;
        }
        sb.append("</trim>\n") ;
        return sb.toString() ;
    }

    protected String getSelectQueryMulti(List<Map> fields) throws Exception {
    	return getSelectQueryJoin(fields) ;
    }

    public String getQuery(String table,String parTable, List<Map> fields) throws Exception {
        StringBuffer sb = new StringBuffer("SELECT A.* ") ;
        sb.append(" FROM ( \n") ;
        sb.append(getSelectQuery(table,fields)) ;
        sb.append(") A \n") ;
        sb.append(listWhere(fields)) ;
        return sb.toString() ;
    }
}
