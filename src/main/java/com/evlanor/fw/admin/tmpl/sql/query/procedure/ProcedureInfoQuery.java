/*
 * Builds the mapper call for the single-row lookup procedure, code "30" from the
 * selectByPrimaryKey kind. Only the leading key fields from getKeyFields are passed to
 * getListCallQuery as arguments.
 */
package com.evlanor.fw.admin.tmpl.sql.query.procedure;

import com.evlanor.fw.runtime.dao.BaseDAO;

import java.util.List;
import java.util.Map;

public class ProcedureInfoQuery extends ProcedureListQuery {
    public ProcedureInfoQuery(BaseDAO dao,Map info) {
        super(dao,info);
    }

    @Override
    public String getQuery(String table, String parTable, List<Map> fields) throws Exception {
		List<Map> pkFields = OracleProcedure.getKeyFields(fields) ;

		return super.getListCallQuery(OracleProcedure.getProcedureKubun(dao,(String)info.get("FRAG_TYPE"), "selectByPrimaryKey", (String)info.get("FRAG_ID")), pkFields) ;
    }

}
