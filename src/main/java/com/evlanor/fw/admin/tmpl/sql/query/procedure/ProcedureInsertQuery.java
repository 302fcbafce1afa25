/*
 * Builds the text of an insert stored-procedure call with MyBatis-style #{...} parameters. The
 * procedure name is the optional schema prefix, PAGE_ID, an underscore and a kubun looked up
 * through OracleProcedure. The arguments are a quoted IDU literal, one typed IN parameter per
 * field that has a DB field name, three user parameters, and whatever addSelectResultParam
 * appends. Subclasses reuse getIDUQuery with another literal or replace the result hook.
 */
package com.evlanor.fw.admin.tmpl.sql.query.procedure;

import com.evlanor.fw.admin.tmpl.sql.CommonSQLGenHelper;
import com.evlanor.fw.admin.tmpl.sql.query.AbstractQuery;
import com.evlanor.fw.runtime.dao.BaseDAO;

import java.util.List;
import java.util.Map;

/**
 * kubun : insert
 */
public class ProcedureInsertQuery extends AbstractQuery {

    public ProcedureInsertQuery(BaseDAO dao, Map info) {
        super(dao, info);
    }

    /**
     * When PROCEDURE_SCHEMA is missing, it is stored back into info as an empty string, so later
     * calls and other readers of info find a value.
     */
    protected String getProcedurePrefix(Map page) {
        if(info.get("PROCEDURE_SCHEMA") == null){
            info.put("PROCEDURE_SCHEMA", "");
            return ""; 
        }
        return (String)info.get("PROCEDURE_SCHEMA");
    }

    /**
     * This is a hook that subclasses override. The base version adds an OUT cursor parameter with
     * a leading comma, because it always follows earlier arguments; the DB2 variants append
     * nothing.
     */
    protected void addSelectResultParam(StringBuffer sb) {
        sb.append(",#{result, mode=OUT, jdbcType=CURSOR, javaType=java.sql.ResultSet, resultMap=com.sebang.sis.sew2.Base.resultMap}\n");
    }

    protected String getIDUQuery(String kubun, String table, String parTable, String idu, List<Map> fields) throws Exception{
        // The parent table's key pass runs first, and the index it returns is the starting
        // position for the table's own pass, so this order matters.
        int idx = CommonSQLGenHelper.addTablePK(dao, parTable, fields, 0);
        CommonSQLGenHelper.addTablePK(dao, table, fields, idx);

        StringBuffer sb = new StringBuffer();
        // For example, with an empty schema, PAGE_ID "P01" and kubun "k", this produces "{ call
        // P01_k('INSERT'", and every later argument starts with a comma.
        sb.append("	{ call "+ getProcedurePrefix(info)  + info.get("PAGE_ID")+"_"+kubun+"('"+idu+"'");
        
        for(Map field : fields){
            // Fields whose DB_FIELD_NM is null or empty get no parameter at all.
            if(field.get("DB_FIELD_NM")!=null && !"".equals(field.get("DB_FIELD_NM"))){
                sb.append(", #{"+ field.get("PARAM_ID") + ",");
                // Number and Currency map to DECIMAL with the number handler, and Date maps to
                // DATE with no handler. Any other type, including a null DATA_TYPE, falls back to
                // VARCHAR with the null-string handler.
                if("Number".equals(field.get("DATA_TYPE")) || "Currency".equals(field.get("DATA_TYPE"))){
                    sb.append("jdbcType=DECIMAL,");
                    sb.append("typeHandler=com.evlanor.fw.runtime.util.NumberTypeHandler,");
                }else if("Date".equals(field.get("DATA_TYPE"))){
                    sb.append("jdbcType=DATE,");
                }else{
                    sb.append("jdbcType=VARCHAR,");
                    sb.append("typeHandler=com.evlanor.fw.runtime.util.NullStringTypeHandler,");
                }
                // TITLE1 is written as a trailing SQL line comment, and the newline is needed so
                // the next argument is not swallowed by it.
                sb.append("mode=IN} --"+field.get("TITLE1")+"\n");
            }
        }
        sb.append(", #{_USER_PGM_} \n");
        sb.append(", #{_USER_ID_} \n");
        sb.append(", #{_USER_IP_} \n");
        
        addSelectResultParam(sb);
        sb.append(" )} \n");

        return sb.toString();
    }

    public String getQuery(String table, String parTable, List<Map> fields)
            throws Exception {
        return getIDUQuery(OracleProcedure.getProcedureKubun(dao, (String)info.get("FRAG_TYPE"), "insert", (String)info.get("FRAG_ID")), table, parTable, "INSERT", fields); 
    }
    
}
