package com.evlanor.fw.admin.tmpl.field;

import java.util.Map;

/**
 * Reuses SelectOneMenuField but renders a sew:checkbox with a single "Y" item labelled by msg.yes,
 * so checked stores "Y". It has a form version and a grid cell-editor version.
 */
public class SelectOneCheckField extends SelectOneMenuField {
    public String getHtml(String id, String dbFieldNm, String beanParam,  Map prop ) throws Exception {
        StringBuffer sb = new StringBuffer("<sew:checkbox ");
        super.addCommonAttr(sb, id, dbFieldNm, beanParam, prop);
        sb.append(">\n");

        sb.append("<f:selectItem itemValue=\"Y\" itemLabel=\"#{msg.yes}\" />\n");

        sb.append("</sew:checkbox>\n");
        return sb.toString();
    }
    public String getCellEditorInGrid(String id, String dbFieldNm, String beanParam, Map targetMap, Map prop ) throws Exception {
        StringBuffer sb = new StringBuffer("<sew:checkbox ");
        super.addCommonAttr(sb, id, dbFieldNm, beanParam, prop);
        // Inside the grid, setGridUpdateChecked runs on every change, and returning true lets the
        // change continue.
        sb.append(" onchange=\"setGridUpdateChecked(this);return true\">");

        sb.append("<f:selectItem itemValue=\"Y\" itemLabel=\"#{msg.yes}\" />\n");
        sb.append("</sew:checkbox>\n");
        return sb.toString();
    }
}
