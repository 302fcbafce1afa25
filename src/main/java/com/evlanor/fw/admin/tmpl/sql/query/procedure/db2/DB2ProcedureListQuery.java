/*
 * List call for DB2 with no result parameters. Because the hook adds nothing, no comma is
 * stripped, and an empty search gives "( )".
 */
package com.evlanor.fw.admin.tmpl.sql.query.procedure.db2;

import com.evlanor.fw.admin.tmpl.sql.query.procedure.ProcedureListQuery;
import com.evlanor.fw.runtime.dao.BaseDAO;

import java.util.Map;

/**
 * kubun : list
 */
public class DB2ProcedureListQuery extends ProcedureListQuery {

    public DB2ProcedureListQuery(BaseDAO dao, Map info) {
        super(dao, info);
    }
    
    protected void addSelectResultParam(StringBuffer sb) {
    }
    
}
