package com.evlanor.fw.admin.tmpl.gen;

import com.evlanor.fw.admin.tmpl.GenHelper;
import com.evlanor.fw.runtime.dao.BaseDAO;

import java.util.List;
import java.util.Map;

/**
 * Reuses MessageGen's per-language loop for popup messages: all four hooks are replaced with
 * popup-specific file name, key prefixes and message query.
 */
public class PopupMessageGen extends MessageGen {
    protected String getFileNamePrefix(Map map){
        return  GenHelper.getInstance().getGenConfig().getPopupMessageFileName(map);
    }
    protected String getMsgPrefix(Map msg){
        return  GenHelper.getInstance().getGenConfig().getPopupMsgPrefix(msg);
    }
    protected String getMsgDescPrefix(Map msg){
        return  GenHelper.getInstance().getGenConfig().getPopupMsgDescPrefix(msg);
    }
    protected List< Map> getData(BaseDAO pdao,  Map map) throws Exception {
        return pdao.selectList(GenHelper.QUERY_NS + "selectPopupMessages", map);
    }
}
