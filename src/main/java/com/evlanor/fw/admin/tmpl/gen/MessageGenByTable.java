package com.evlanor.fw.admin.tmpl.gen;

import com.evlanor.fw.admin.tmpl.GenHelper;

import java.util.Map;

/**
 * Names the message files per table. The "path.message_prefix" setting, defaulting to
 * "/main/java/message/message_", is followed by TABLE_NM, so table ORDERS gives files such as
 * message_ORDERS_en.properties.
 */
public class MessageGenByTable extends MessageGen  {
    protected String getFileNamePrefix(Map map){
        return  GenHelper.getInstance().getProp("path.message_prefix","/main/java/message/message_") +map.get("TABLE_NM");
    }
}
