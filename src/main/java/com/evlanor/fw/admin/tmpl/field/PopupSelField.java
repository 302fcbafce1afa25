/*
 * Generates JSF markup for a popup-selection field: a text input whose Enter key or search button
 * calls clickOpenPopup with the field id, or a plain inputText built by GenHelper when the field
 * has no POPUP_ID. getExtraField and getHtml share the "_NM" suffix, so the extra column name
 * reported here is the bean property that the read-only name input binds to.
 */
package com.evlanor.fw.admin.tmpl.field;

import com.evlanor.fw.admin.tmpl.GenHelper;

import java.util.Map;

public class PopupSelField extends AbstractField {
    @Override
    public String getExtraField(String fieldNm, Map param) {
        // No POPUP_ID means no extra column, and neither does a popup on the field's own table.
        // For example, field "CUST_CD" with a popup on another table yields "CUST_CD_NM".
        if(param.get("POPUP_ID")==null) {
            return null;
        }
        if(param.get("TABLE_NM").equals(param.get("POPUP_TABLE_NM"))) {
            return null;
        }
        return fieldNm+"_NM";
    }

    /**
     * The grid variant emits the same input and search button as getHtml but leaves out the
     * read-only name input.
     */
    public String getHtmlInGrid(String id, String dbFieldNm, String beanParam,  Map prop ) throws Exception {
        if(prop.get("POPUP_ID") == null ) {
            return GenHelper.getInstance().getHtmlInGrid("inputText", id, dbFieldNm,  beanParam  , fragData, prop);
        }

        StringBuffer sb = new StringBuffer();
        sb.append("<div class='popupSel'>\n");
        sb.append("<p:inputText   ");
        super.addCommonAttr(sb, id, dbFieldNm, beanParam, prop);
        sb.append(" onkeypress=\"if (event.keyCode == 13) { clickOpenPopup(this, '"+id+"');return false; }\" ");
        sb.append(" />");
        sb.append("<p:button  global=\"false\"    onclick=\"clickOpenPopup(this, '"+id+"');return false;\" icon=\"ui-icon-search\" />");
        sb.append("</div>\n");
        return sb.toString();
    }

    public String getGridCellClass(Map item) {
        String c = super.getGridCellClass(item);
        // Popup cells get the extra "manualCellEdit" class; a null or empty POPUP_ID keeps the
        // inherited class unchanged.
        if(item.get("POPUP_ID")==null || "".equals(item.get("POPUP_ID"))){
            return c;

        }
        c = c+" manualCellEdit";
        return c;
    }


    public String getHtml(String id, String dbFieldNm, String beanParam,  Map prop ) throws Exception {
        if(prop.get("POPUP_ID") == null ) {
            return GenHelper.getInstance().getHtml("inputText", id, dbFieldNm,  beanParam  , fragData, prop);
        }

        StringBuffer sb = new StringBuffer();
        sb.append("<div class='popupSel'>\n");
        sb.append("<p:inputText  ");
        super.addCommonAttr(sb, id, dbFieldNm, beanParam, prop);
        sb.append(" onkeypress=\"if (event.keyCode == 13) { clickOpenPopup(this, '"+id+"');return false; }\" ");
        sb.append(" />");
        sb.append("<p:button  global=\"false\"    onclick=\"clickOpenPopup(this, '"+id+"');return false;\" icon=\"ui-icon-search\" />");
        // The read-only companion input shows the looked-up name and is bound to
        // beanParam.dbFieldNm + "_NM", the same name getExtraField returns.
        sb.append("<p:inputText  styleClass=\"readonly\"  id=\"" + id+"_NM\" value=\"#{"+beanParam+"."+dbFieldNm+"_NM}\" />");
        sb.append("</div>\n");
        return sb.toString();
    }

}
