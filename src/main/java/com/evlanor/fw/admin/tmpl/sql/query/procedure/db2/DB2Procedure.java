/*
 * DB2 variant of the Oracle procedure generator. Insert, update and delete tags are produced as
 * select tags. A paged list gets a two-result-set mapping, and procedure parameters are declared
 * with an in_ prefix. Every query factory returns a DB2 subclass that drops or trims the OUT
 * cursor parameters.
 */
package com.evlanor.fw.admin.tmpl.sql.query.procedure.db2;

import com.evlanor.fw.admin.tmpl.sql.query.IQuery;
import com.evlanor.fw.admin.tmpl.sql.query.procedure.OracleProcedure;

import java.util.Map;

/**
 * DB2 DB 전용 상속 클래스
 */
public class DB2Procedure extends OracleProcedure {


    @Override
    protected String getIUDTag(String tag, Map q) {
        return getSelectTag(tag, q);
    }

    @Override
    public String getStartTag(String tag, String id, String resultType, Map q) {
        // Any id starting with "list" counts, so both "list" and "list_lazy" with PAGING "Y" map
        // result sets count and list through listHasCount. Everything else returns plain hashmaps.
        if(id.startsWith("list") && "Y".equals(q.get("PAGING"))){
            return "<select id=\""+id
                    + "\" resultSets=\"count,list\" resultMap=\"com.sebang.sis.sew2.Base.listHasCount\" parameterType=\"hashmap\" >\n"; 
        }else{
            return "<select id=\""+id+"\"  resultType=\"hashmap\" parameterType=\"hashmap\" >\n"; 
        }
    }
    @Override
    protected void addProcedureParam(StringBuffer inputParam, Map m) {
        inputParam.append("in_"+m.get("DB_FIELD_NM")+" "+m.get("DB_DATA_TYPE")+" /*"+m.get("TITLE1")+"*/");
    }
    @Override
    public boolean isDB2Procedure() {
        return true;
    }
    public IQuery getLazyListQuery() {
        return new DB2ProcedureLazyListQuery(dao, info);
    }
    public IQuery getInsertQuery() {
        return new DB2ProcedureInsertQuery(dao, info);
    }
    public IQuery getInfoQuery() {
        return new DB2ProcedureInfoQuery(dao, info);
    }
    public IQuery getUpdateQuery() {
        return new DB2ProcedureUpdateQuery(dao, info);
    }
    public IQuery getDeleteQuery() {
        return new DB2ProcedureDeleteQuery(dao, info);
    }
    public IQuery getListQuery() {
        return new DB2ProcedureListQuery(dao, info);
    }
}
