/*
 * Emits the mapper call for the delete procedure. The code comes from getProcedureKubun with kind
 * "delete" ("11" for mainGrid on a grid, "10" on a form), and getIDUQuery builds the text with the
 * "DELETE" label.
 */
package com.evlanor.fw.admin.tmpl.sql.query.procedure;

import com.evlanor.fw.runtime.dao.BaseDAO;

import java.util.List;
import java.util.Map;

public class ProcedureDeleteQuery extends ProcedureInsertQuery {
    public ProcedureDeleteQuery(BaseDAO dao, Map info) {
        super(dao,info);
    }
    
    @Override
    public String getQuery(String table, String parTable, List<Map> fields) throws Exception   {
        return  getIDUQuery(OracleProcedure.getProcedureKubun(dao,(String) info.get("FRAG_TYPE"),"delete",(String) info.get("FRAG_ID")), table, parTable, "DELETE", fields);    	
    }    
}
