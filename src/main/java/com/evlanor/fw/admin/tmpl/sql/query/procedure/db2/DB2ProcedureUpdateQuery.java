/*
 * Update call for DB2. The empty result hook leaves the three user parameters as the last
 * arguments, with no OUT cursor.
 */
package com.evlanor.fw.admin.tmpl.sql.query.procedure.db2;

import com.evlanor.fw.admin.tmpl.sql.query.procedure.ProcedureUpdateQuery;
import com.evlanor.fw.runtime.dao.BaseDAO;

import java.util.Map;

public class DB2ProcedureUpdateQuery extends ProcedureUpdateQuery {

    public DB2ProcedureUpdateQuery(BaseDAO dao, Map info) {
        super(dao, info);
    }

    protected void addSelectResultParam(StringBuffer sb) {
    }
}
