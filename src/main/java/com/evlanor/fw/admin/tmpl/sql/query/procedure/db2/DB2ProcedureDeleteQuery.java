/*
 * Delete call for DB2. The result hook is overridden with nothing, so the call ends after its
 * input arguments with no OUT cursor.
 */
package com.evlanor.fw.admin.tmpl.sql.query.procedure.db2;

import com.evlanor.fw.admin.tmpl.sql.query.procedure.ProcedureDeleteQuery;
import com.evlanor.fw.runtime.dao.BaseDAO;

import java.util.Map;

public class DB2ProcedureDeleteQuery extends ProcedureDeleteQuery {

    public DB2ProcedureDeleteQuery(BaseDAO dao, Map info) {
        super(dao, info);
    }

    protected void addSelectResultParam(StringBuffer sb) {
    }
}
