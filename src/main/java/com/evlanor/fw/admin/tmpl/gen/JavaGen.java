/*
 * Generates a view class and a service class for one page from Velocity templates. It first
 * enriches each table row with parent/child links, defaults, code and autocomplete configuration,
 * the DAO name and primary keys, then exposes them all as ALL_TABLES in the page map.
 */
package com.evlanor.fw.admin.tmpl.gen;

import com.evlanor.fw.admin.tmpl.GenFromVelocity;
import com.evlanor.fw.admin.tmpl.GenHelper;
import com.evlanor.fw.admin.tmpl.IGen;
import com.evlanor.fw.admin.tmpl.TableHelper;
import com.evlanor.fw.runtime.dao.BaseDAO;

import java.io.Writer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JavaGen extends AbstractGen implements IGen {


    /**
     * Joins the primary-key names as quoted, comma-separated text and uses the last key iterated
     * as ROWKEY. For example, keys A and B give PKS "\"A\",\"B\"" and ROWKEY "B"; with no keys,
     * PKS is empty and ROWKEY is null.
     */
    private void addPKField(BaseDAO pdao,  Map map, List<Map> fields) throws  Exception {
        Iterator<String> pkList = TableHelper.getInstance(pdao).getPks(fields).values().iterator();
        StringBuffer sb = new StringBuffer();
        String pk = null;
        while(pkList.hasNext()){
            pk = pkList.next();
            if(sb.length()>0) {
                sb.append(",");
            }
            sb.append("\""+pk+"\"");
        }
        map.put("PKS" , sb.toString());
        map.put("ROWKEY", pk);
    }
    /**
     * Fails when the table has no metadata. Otherwise it returns the tables whose PAR_TABLE_NM
     * names this table, or null rather than an empty set when there are none.
     */
    private Set getChildren(BaseDAO pdao, String table, List<Map> tableList) throws Exception {

        if(TableHelper.getInstance(pdao).getTableInfo(table)==null){
            throw new Exception(table+" not found");
        }
        Set<String> children = new HashSet<String>();
        for(Map row:tableList){
            if(table.equals(row.get("PAR_TABLE_NM"))){
                children.add((String)row.get("TABLE_NM"));
            }
        }
        if(children.size()==0){
            return null;
        }
        return children;
    }
    private List<Map> getFieldListByPageTable( BaseDAO pdao,  Map page) throws  Exception {
        return pdao.selectList(GenHelper.QUERY_NS+"selectPageFieldsByTable", page);
    }

    public void generate(BaseDAO pdao,  Map page) throws Exception {
        GenFromVelocity gen = new GenFromVelocity();
        // A page without PAGE_ID generates nothing.
        if(page.get("PAGE_ID")==null){
            return;
        }

        List<Map> tableList = pdao.selectList(GenHelper.QUERY_NS+"selectTableList" , page );

        List<Map> all_tables = new ArrayList<Map>() ;
        page.put("SQL_NAMESPACE",  GenHelper.getInstance().getGenConfig().getSQLNamespace(page));
        String path = GenHelper.getInstance().getGenConfig().getJavaBasePath(page);
        for(Map t:tableList){
            // Rows with an empty table name are left out of ALL_TABLES and get no metadata.
            if("".equals(t.get("TABLE_NM")) ){
                continue;
            }
            all_tables.add(t);
            t.put("CHILD",getChildren(pdao, (String)t.get("TABLE_NM"), tableList));
            t.put("PARENT",t.get("PAR_TABLE_NM"));

            // The field query is filtered by the page's TABLE_NM, so it must be set per table
            // before getFieldListByPageTable runs. After the loop, the page map still holds the
            // last table's name.
            page.put("TABLE_NM",t.get("TABLE_NM"));

            List<Map> fields = getFieldListByPageTable(pdao, page);

            t.put("DEFAULT_VAL",  TableHelper.getInstance(pdao).getTableInfo((String)t.get("TABLE_NM")).getDefaultValMap(fields) );
            t.put("CODE_FIELD_CONFIG", TableHelper.getInstance(pdao).getTableInfo((String)t.get("TABLE_NM")).getCodeMap( fields) );
            t.put("AUTOCOMPLETE_FIELDS", TableHelper.getInstance(pdao).getTableInfo((String)t.get("TABLE_NM")).getAutoCompleteFields( fields) );
            String daoName = GenHelper.getInstance().getGenConfig().getJavaDAO(t);
            t.put("DAO_NAME",daoName);
            addPKField(pdao,  t,   fields);

        }
        page.put("ALL_TABLES", all_tables );

        // javaViewFileName
        String fileName = GenHelper.getInstance().getGenConfig().getJavaViewFileName(page);
        // FILE_NAME is overwritten before each template run, so each template sees the name of the
        // file it is writing.
        page.put("FILE_NAME", fileName );
        Writer writer = writerHelper.getWriter(path+ fileName+".java");
        // The finally block closes each writer even when template generation throws.
        try {
            gen.generate((String)page.get("TMPL_JAVA_PATH"), writer, page);
        } finally {
            writerHelper.close(writer);
        }



        // javaServiceFileName
        fileName = GenHelper.getInstance().getGenConfig().getJavaServiceFileName(page);
        page.put("FILE_NAME", fileName );

        Writer serviceWriter = writerHelper.getWriter(path + fileName+".java");
        try {
            gen.generate((String)page.get("TMPL_JAVA_SVC_PATH"), serviceWriter, page);
        } finally {
            writerHelper.close(serviceWriter);
        }

    }
}
