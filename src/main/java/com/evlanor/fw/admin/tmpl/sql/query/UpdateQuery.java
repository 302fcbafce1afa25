/*
 * Builds a dynamic MyBatis UPDATE for a table. Each non-key column is set only when its parameter
 * is non-null, the columns from updateOnlyField are always set, and the primary-key columns
 * collected along the way form the where clause.
 */
package com.evlanor.fw.admin.tmpl.sql.query;

import com.evlanor.fw.admin.tmpl.TableHelper;
import com.evlanor.fw.runtime.dao.BaseDAO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UpdateQuery extends AbstractQuery{
	/**
	 * Maps a column name to a value: a value starting with "db." is written as a raw SQL
	 * expression, and any other value names a bound parameter.
	 */
	Map<String,String> updateOnlyField ;
    public UpdateQuery(BaseDAO dao, Map info,Map<String,String> updateOnlyField) {
        super(dao,info);
        this.updateOnlyField = updateOnlyField ;
    }

    public String getQuery(String table, String parTable, List<Map> fields) throws Exception {
        StringBuffer sb = new StringBuffer() ;
        sb.append("UPDATE "+TableHelper.getInstance(dao).getTableInfo(table).getRealTableNm()+"\n") ;
        sb.append("<trim prefix=\"SET\" suffixOverrides=\",\">\n") ;
        
        // The fields argument is replaced by the table's full field list, so the statement covers
        // every column of the table.
        fields = TableHelper.getInstance(dao).getTableInfo(table).getFields() ;
        List<Map> pkList = new ArrayList() ;
        for (Map field : fields) {
        	if (field.get("DB_FIELD_NM") == null || "".equals(field.get("DB_FIELD_NM"))) continue ;
        	
        	if (TableHelper.getPKSeq(field) > 0) {
        		// PK 컬럼은 SET절에 넣지 않고 where절로 처리
        		pkList.add(field) ;
        	}else {
   	           	sb.append("<if test=\"" + field.get("PARAM_ID") + " != null\" >\n") ;
           		// The comma sits on its own line after the SQL line comment, so the comment cannot
           		// swallow it; suffixOverrides then removes the last comma.
           		sb.append(field.get("DB_FIELD_NM")+"=").append(addParam(field)).append(" -- "  + field.get("TITLE1") + " \n,\n") ;
           		sb.append("</if>\n") ;
        	}
        }
        for (String f : updateOnlyField.keySet()) {
    		String v = updateOnlyField.get(f) ;
        	// For example, "UPD_TMS" with "db.CURRENT_TIMESTAMP" gives UPD_TMS=CURRENT_TIMESTAMP,
        	// while "UPD_ID" with "userId" gives UPD_ID = #{userId}.
        	if (v.startsWith("db.")) {
        		sb.append(f+"="+v.substring(3)+",\n") ;
        	}else {
        		sb.append(f+" = #{"+v+"},\n") ;
        	}
        }
        sb.append("</trim>\n") ;
        sb.append(" where ") ;
        sb.append(getPKWhere(pkList)) ;
        return sb.toString();
    }
    /**
     * Joins the key columns with " and " in field-list order, using addParam for each value.
     */
    protected String getPKWhere(List<Map> fields) {
    	StringBuffer where = new StringBuffer() ;
    	int i = 0 ;
        for (Map field : fields) {
        	if (field.get("DB_FIELD_NM") == null || "".equals(field.get("DB_FIELD_NM"))) continue ;
        	if (TableHelper.getPKSeq(field) > 0) {
        		if (i > 0) where.append(" and ") ;
     			where.append(field.get("DB_FIELD_NM")+"=").append(addParam(field)) ;
        		i ++ ;
        	}
        }
    	return where.toString() ;        	
    }
}
