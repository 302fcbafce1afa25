/*
 * Info call for DB2. The result hook is overridden with nothing, so the call ends after its input
 * arguments with no OUT cursor.
 */
package com.evlanor.fw.admin.tmpl.sql.query.procedure.db2;

import com.evlanor.fw.admin.tmpl.sql.query.procedure.ProcedureInfoQuery;
import com.evlanor.fw.runtime.dao.BaseDAO;

import java.util.Map;

public class DB2ProcedureInfoQuery extends ProcedureInfoQuery {

    public DB2ProcedureInfoQuery(BaseDAO dao, Map info) {
        super(dao, info);
    }

    protected void addSelectResultParam(StringBuffer sb) {
    }
    
}
