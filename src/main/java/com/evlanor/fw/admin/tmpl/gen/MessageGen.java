/*
 * Writes one properties file per configured language from message rows. Subclasses can replace the
 * data query, file name prefix and key prefixes through the four protected hooks, while generate
 * keeps the shared loop.
 */
package com.evlanor.fw.admin.tmpl.gen;

import com.evlanor.fw.admin.tmpl.GenHelper;
import com.evlanor.fw.admin.tmpl.IGen;
import com.evlanor.fw.runtime.dao.BaseDAO;
import com.evlanor.fw.runtime.util.MapUtil;

import java.io.Writer;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageGen extends AbstractGen implements IGen {
    protected String getFileNamePrefix(Map map){
        return  GenHelper.getInstance().getGenConfig().getMessageFileName(map);
    }
    protected String getMsgPrefix(Map msg){
        return  GenHelper.getInstance().getGenConfig().getMsgPrefix(msg);
    }
    protected String getMsgDescPrefix(Map msg){
        return  GenHelper.getInstance().getGenConfig().getMsgDescPrefix(msg);
    }
    protected List<Map> getData(BaseDAO pdao, Map map) throws Exception {
        return pdao.selectList(GenHelper.QUERY_NS + "selectMessages", map);
    }

    public void generate(BaseDAO pdao, Map map) throws Exception {
        List<Map> list = getData(pdao, map);
        String fileNamePrefix =  getFileNamePrefix(map);
        String[] langs = GenHelper.getInstance().getGenConfig().getLangs();

        // Language index j maps to the columns TITLEj+1 and FIELD_DESCj+1. For example, the first
        // language reads TITLE1 and writes prefix_<lang>.properties.
        for(int j =0;j < langs.length;j++) {
            String fileName = fileNamePrefix + "_"+langs[j]+".properties";
            Writer writer = writerHelper.getWriter(fileName);
            Set<String> tableNames = new HashSet<String>();
            // Reset for each language, so a PARAM_ID is written at most once per file: the first
            // row with a non-empty title wins.
            Set unique = new HashSet();
            for(Map msg:list) {

                if(msg.get("TITLE"+(j+1))==null||"".equals(msg.get("TITLE"+(j+1)))){
                    continue;
                }
                if(unique.contains(msg.get("PARAM_ID") )){
                    continue;
                }
                unique.add(msg.get("PARAM_ID"));

                // MapUtil.copyNotExist is applied between the row and the shared map before the
                // key prefix is derived from map.
                MapUtil.copyNotExist(msg, map);
                tableNames.add((String)msg.get("TABLE_NM"));

                String msgPrefix = getMsgPrefix(map);
                // Line breaks in the text become spaces so each entry stays on one properties
                // line. The description entry is written only when that language's FIELD_DESC is
                // non-empty.
                writer.write(msgPrefix+msg.get("PARAM_ID") + "="+((String)msg.get("TITLE"+(j+1))).replace("\n"," ")+"\n");
                if(msg.get("FIELD_DESC"+(j+1))!=null && !"".equals(msg.get("FIELD_DESC"+(j+1)))) {
                    msgPrefix = getMsgDescPrefix(map);
                    writer.write(msgPrefix+msg.get("PARAM_ID") + "="+((String)msg.get("FIELD_DESC"+(j+1))).replace("\n"," ")+"\n");
                }
            }
            writerHelper.close(writer);
        }
    }
}
