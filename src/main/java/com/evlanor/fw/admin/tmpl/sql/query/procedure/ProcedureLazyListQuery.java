/*
 * Paged list call: it keeps the parent's search-parameter building and replaces only the trailing
 * arguments.
 */
package com.evlanor.fw.admin.tmpl.sql.query.procedure;

import com.evlanor.fw.runtime.dao.BaseDAO;

import java.util.Map;

/**
 * kubun : list_lazy
 */
public class ProcedureLazyListQuery extends ProcedureListQuery {

    public ProcedureLazyListQuery(BaseDAO dao, Map info) {
        super(dao, info);
    }

    @Override
    protected void addSelectResultParam(StringBuffer sb) {
        sb.append(",#{pageSize, mode=IN, jdbcType=DECIMAL, javaType=int}\n");
        sb.append(",#{first, mode=IN, jdbcType=DECIMAL, javaType=int}\n");
        sb.append(",#{result_count, mode=OUT, jdbcType=CURSOR, javaType=java.sql.ResultSet, resultMap=com.sebang.sis.sew2.Base.resultMap}\n");
        sb.append(",#{result, mode=OUT, jdbcType=CURSOR, javaType=java.sql.ResultSet, resultMap=com.sebang.sis.sew2.Base.resultMap}\n");
    }
    

    
}
