/*
 * Emits a PrimeFaces selectBooleanCheckbox with only the common attributes from AbstractField and
 * no items inside.
 */
package com.evlanor.fw.admin.tmpl.field;

import java.util.Map;

public class SelectBooleanCheckboxField extends AbstractField {
    public String getHtml(String id, String dbFieldNm, String beanParam,  Map prop )   {
        StringBuffer sb = new StringBuffer("<p:selectBooleanCheckbox");
        super.addCommonAttr(sb, id, dbFieldNm, beanParam, prop);
        sb.append(">\n");

        sb.append("</p:selectBooleanCheckbox>\n");
        return sb.toString();
    }
}
