/*
 * Same call as insert, except that the kubun is looked up with "update" and the first argument is
 * the literal 'UPDATE'.
 */
package com.evlanor.fw.admin.tmpl.sql.query.procedure;

import com.evlanor.fw.runtime.dao.BaseDAO;

import java.util.List;
import java.util.Map;

/**
 * kubun : update
 */
public class ProcedureUpdateQuery extends ProcedureInsertQuery {

    public ProcedureUpdateQuery(BaseDAO dao, Map info) {
        super(dao, info);
    }

    public String getQuery(String table, String parTable,
            List<Map> fields) throws Exception {
        return getIDUQuery(OracleProcedure.getProcedureKubun(dao, (String)info.get("FRAG_TYPE"), "update", (String)info.get("FRAG_ID")), table, parTable, "UPDATE", fields); 
    }
    
}
