/*
 * Generates a sew:selectMany tag whose items come from the table bean's getCodeList for the field.
 * addSelectItem is an overridable hook that getHtml calls only when prop is non-null.
 */
package com.evlanor.fw.admin.tmpl.field;

import com.evlanor.fw.admin.tmpl.GenHelper;

import java.util.Map;

public class SelectManyField extends AbstractField {
    /**
     * INPUT_PROP first passes through getInputProp. A result starting with "db." adds the current
     * bean row as a second argument, for example getCodeList('FIELD', row) instead of
     * getCodeList('FIELD').
     */
    protected void addSelectItem(StringBuffer sb, String id, String dbFieldNm, String beanParam, Map prop ) throws Exception {
        if(prop != null  && ! "".equals(prop ) ) {
            String propStr = getInputProp((String) prop.get("INPUT_PROP"));
            sb.append(" <f:selectItems value=\"#{"+GenHelper.getInstance().getGenConfig().getJavaBeanInXHTML(fragData, (String) fragData.get("TABLE_NM"))+".getCodeList('"+dbFieldNm+"'" );
            if(propStr.startsWith("db.")) {
                sb.append(", "+GenHelper.getInstance().getGenConfig().getBeanRowStr(fragData, (String) fragData.get("TABLE_NM")));
            }
            sb.append(")}\" />\n");
        }

    }
    public String getHtml(String id, String dbFieldNm, String beanParam,  Map prop ) throws Exception {
        StringBuffer sb = new StringBuffer("<sew:selectMany");
        super.addCommonAttr(sb, id, dbFieldNm, beanParam, prop);
         sb.append(">\n");

         if(prop != null  && ! "".equals(prop ) ) {
            addSelectItem(sb, id, dbFieldNm, beanParam, prop);
        }

        sb.append("</sew:selectMany>\n");
        return sb.toString();
    }
}
