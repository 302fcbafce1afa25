/*
 * Builds a PrimeFaces selectManyCheckbox whose items come from the view's getCode call for the
 * field's INPUT_PROP. It also produces the MyBatis search condition for a multi-value parameter.
 */
package com.evlanor.fw.admin.tmpl.field;

import com.evlanor.fw.admin.tmpl.GenHelper;

import java.util.Map;

public class SelectManyCheckboxField extends AbstractField {
    public String getHtml(String id, String dbFieldNm, String beanParam,  Map prop ) throws Exception {
        StringBuffer sb = new StringBuffer("<p:selectManyCheckbox");
        super.addCommonAttr(sb, id, dbFieldNm, beanParam, prop);
        sb.append(">\n");

        // The items are written whenever prop is non-null; a null prop leaves the checkbox without
        // items.
        if(prop != null  && ! "".equals(prop ) ) {
            sb.append(" <f:selectItems value=\"#{"+GenHelper.getInstance().getGenConfig().getJavaView(fragData)+".getCode('"+prop.get("INPUT_PROP")+"')}\" />\n");

        }
        sb.append("</p:selectManyCheckbox>\n");
        return sb.toString();
    }

    /**
     * Builds MyBatis dynamic SQL that is skipped when the parameter is null and otherwise ORs one
     * equality per element. For example, PARAM_ID "status" and DB_FIELD_NM "STAT_CD" with two
     * values give "and (STAT_CD = #{item} or STAT_CD = #{item})".
     */
    public String getQueryWhereSearch(Map field) {
        String where = " <if test=\""+field.get("PARAM_ID")+" != null  \"> \n";
        where = where + "<foreach open=\"and (\" separator=\" or \" close=\")\" collection=\""+field.get("PARAM_ID")+"\" item=\"item\"  >\n";
        where = where + field.get("DB_FIELD_NM") +" = #{item}   \n";
        where = where + "</foreach></if>"  ;
        return where;
    }

}
