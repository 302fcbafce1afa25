/*
 * Renders a PrimeFaces selectOneRadio, reading INPUT_PROP directly instead of through
 * getInputProp.
 */
package com.evlanor.fw.admin.tmpl.field;

import com.evlanor.fw.admin.tmpl.GenHelper;

import java.util.Map;

public class SelectOneRadioField extends SelectOneMenuField {
    public String getHtml(String id, String dbFieldNm, String beanParam,  Map prop ) throws Exception {
        StringBuffer sb = new StringBuffer("<p:selectOneRadio ");
        super.addCommonAttr(sb, id, dbFieldNm, beanParam, prop);
        sb.append(">\n");
        String inputProp = (String) prop.get("INPUT_PROP");
        // "YN" gives fixed Yes/No items with values Y/N. Any other non-empty value loads items
        // from the view's getCode for that group. A null or empty value gives a radio with no
        // items.
        if(inputProp != null  && ! "".equals(inputProp) ) {

            if("YN".equals(inputProp)){
                sb.append("<f:selectItem itemLabel=\"Yes\" itemValue=\"Y\" />\n");
                sb.append("<f:selectItem itemLabel=\"No\" itemValue=\"N\" />\n");
            }else{
                sb.append(" <f:selectItems value=\"#{"+GenHelper.getInstance().getGenConfig().getJavaView(fragData)+".getCode('"+inputProp+"')}\" />\n");
            }

        }
         sb.append(" </p:selectOneRadio>\n");
        return sb.toString();
    }
}
