/*
 * Paged list call for DB2: it keeps the pageSize and first IN parameters but adds no OUT cursors.
 * With no search fields, the list builder strips the comma before pageSize.
 */
package com.evlanor.fw.admin.tmpl.sql.query.procedure.db2;

import com.evlanor.fw.admin.tmpl.sql.query.procedure.ProcedureLazyListQuery;
import com.evlanor.fw.runtime.dao.BaseDAO;

import java.util.Map;

/**
 * kubun : list_lazy
 */
public class DB2ProcedureLazyListQuery extends ProcedureLazyListQuery {

    public DB2ProcedureLazyListQuery(BaseDAO dao, Map info) {
        super(dao, info);
    }

    @Override
    protected void addSelectResultParam(StringBuffer sb) {
        sb.append(",#{pageSize, mode=IN, jdbcType=DECIMAL, javaType=int}\n");
        sb.append(",#{first, mode=IN, jdbcType=DECIMAL, javaType=int}\n");
    }

}
