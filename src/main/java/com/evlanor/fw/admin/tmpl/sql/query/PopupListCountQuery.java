/*
 * Counts popup list rows by wrapping the joined select from LazyPopupListQuery as derived table A
 * and including the popupWhereClause fragment, so the count uses the same filter as that fragment.
 */
package com.evlanor.fw.admin.tmpl.sql.query;

import com.evlanor.fw.runtime.dao.BaseDAO;

import java.util.List;
import java.util.Map;

public class PopupListCountQuery extends LazyPopupListQuery {
    public PopupListCountQuery(BaseDAO dao, Map info) {
        super(dao,info);
    }
	
	
    @Override
    public String getQuery(String table, String parTable, List<Map> fields) throws Exception {
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT count(*) FROM  ("+super.getSelectQueryJoin(fields)+") A  \n") ;
        sb.append("<include refid=\"popupWhereClause\"/>\n") ;
        return sb.toString();
    }
}
