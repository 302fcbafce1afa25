/*
 * Builds a list stored-procedure call. Only fields with SEARCH_YN "Y" contribute, and each may
 * expand into several parameter ids through GenHelper, typed the same way as insert. Unlike
 * insert, there is no IDU literal, no key pass and no user parameters. The class extends
 * ProcedureInsertQuery to reuse the schema prefix and the result hook.
 */
package com.evlanor.fw.admin.tmpl.sql.query.procedure;

import com.evlanor.fw.admin.tmpl.GenHelper;
import com.evlanor.fw.runtime.dao.BaseDAO;

import java.util.List;
import java.util.Map;

/**
 * kubun : list
 */
public class ProcedureListQuery extends ProcedureInsertQuery {

    public ProcedureListQuery(BaseDAO dao, Map info) {
        super(dao, info);
    }

    @Override
    public String getQuery(String table, String parTable, List<Map> fields) throws Exception {
        return getListCallQuery(OracleProcedure.getProcedureKubun(dao, (String)info.get("FRAG_TYPE"), "list", (String)info.get("FRAG_ID")), fields); 
    }
    
    protected String getListCallQuery(String kubun, List<Map> fields) throws Exception {
        
        StringBuffer sb = new StringBuffer();
        sb.append("	{ call "+ getProcedurePrefix(info)  + info.get("PAGE_ID")+"_"+kubun+"(");
        
        // isFirst stays true until the first parameter is written, so commas go only between
        // arguments.
        boolean isFirst = true;
        for(Map field : fields){
            if("Y".equals(field.get("SEARCH_YN"))){
            // One search field can yield several ids, and each id gets its own typed IN parameter
            // carrying the field's TITLE1 comment.
            String[] ids = GenHelper.getInstance().getWhereParamIds((String)field.get("INPUT_TYPE"), (String)field.get("PARAM_ID"), field);
            
            for(String paramId : ids){
	            if(!isFirst) sb.append(",");
	            else isFirst = false;
	                
	            sb.append("#{"+ paramId + ",");
	                
	            if("Number".equals(field.get("DATA_TYPE")) || "Currency".equals(field.get("DATA_TYPE"))){
	                sb.append("jdbcType=DECIMAL,typeHandler=com.evlanor.fw.runtime.util.NumberTypeHandler,");
	            }else if("Date".equals(field.get("DATA_TYPE"))){
	                sb.append("jdbcType=DATE,");
	            }else{
	                sb.append("jdbcType=VARCHAR,");
	                sb.append("typeHandler=com.evlanor.fw.runtime.util.NullStringTypeHandler,");
	            }
	                
	            sb.append("mode=IN}   -- " + field.get("TITLE1") + " \n");
            }
            }
        }
        // The position is recorded so that the result hook's leading comma can be found. With no
        // search fields, the base hook would give "(,#{result" and this turns it into "(#{result".
        // A hook that appends nothing leaves the length unchanged, so nothing is deleted.
        int resultStart = sb.length();
        addSelectResultParam(sb);
        // With no search parameter before it, the first result parameter drops its comma.
        if (isFirst && sb.length() > resultStart) sb.deleteCharAt(resultStart);
        sb.append(" )} \n");
        
        return sb.toString();
    }
}
