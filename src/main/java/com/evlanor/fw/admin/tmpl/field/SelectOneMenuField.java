/*
 * Generates single-choice drop-down markup for forms and grids, with items from code lists.
 * Subclasses reuse addSelectItem and change only the code group through getInputProp or the
 * wrapping tag.
 */
package com.evlanor.fw.admin.tmpl.field;

import com.evlanor.fw.admin.tmpl.GenHelper;
import com.evlanor.fw.admin.tmpl.ICodeField;

import java.util.Map;

public class SelectOneMenuField extends AbstractField implements ICodeField {
    /**
     * In the grid, an empty first item is always added, whatever REQUIRED_YN says, so a cell can
     * be cleared.
     */
    public String getHtmlInGrid(String id, String dbFieldNm, String beanParam,  Map prop) throws Exception {
        StringBuffer sb = new StringBuffer("<h:selectOneMenu style=\"width:100%\" ");

        super.addCommonAttr(sb, id, dbFieldNm, beanParam, prop);
        sb.append(">\n");

        sb.append(" <f:selectItem itemLabel=\"\" itemValue=\"\" />\n");
        addSelectItem( sb, id, dbFieldNm, beanParam,prop);

        sb.append("</h:selectOneMenu>\n");
        return sb.toString();
    }

    /**
     * Writes a disabled expression that keeps the control enabled only while the bean's IDU equals
     * idu. For example, idu "I" enables it only when IDU is "I".
     */
    protected void addReadOnlyForIU( StringBuffer sb, String beanParam, String idu){
        sb.append("\tdisabled='#{\""+idu+"\".equals(" + beanParam + ".IDU) ? false:true}'");
    }

    protected void addSelectItem(StringBuffer sb, String id, String dbFieldNm, String beanParam, Map prop ) throws Exception {
        if(prop != null  && ! "".equals(prop ) ) {
            String propStr = getInputProp((String) prop.get("INPUT_PROP"));
            // Popup paging-list pages read codes from the view by code group. All other pages ask
            // the table bean for the field's code list and pass the row for "db." groups.
            if("popupPagingList".equals( fragData.get("PAGE_ID"))){
        		sb.append(" <f:selectItems value=\"#{"+GenHelper.getInstance().getGenConfig().getJavaView(fragData)+".getCode('"+propStr+"')}\" />\n");
        	}else{
        		sb.append(" <f:selectItems value=\"#{"+GenHelper.getInstance().getGenConfig().getJavaBeanInXHTML(fragData, (String) fragData.get("TABLE_NM"))+".getCodeList('"+dbFieldNm+"'" );
        		if(propStr.startsWith("db.")) {
        			sb.append(", "+GenHelper.getInstance().getGenConfig().getBeanRowStr(fragData, (String) fragData.get("TABLE_NM")) );
        		}
        		sb.append(")}\" />\n");
        	}

        }
    }


	public String getHtml(String id, String dbFieldNm, String beanParam,  Map prop) throws Exception {
        StringBuffer sb = new StringBuffer("<p:selectOneMenu  ");
        super.addCommonAttr(sb, id, dbFieldNm, beanParam, prop);
        sb.append(">\n");

        // A blank choice is offered unless the field is required, so optional fields can stay
        // unselected.
        if(!"Y".equals(prop.get("REQUIRED_YN"))){
            sb.append(" <f:selectItem itemLabel=\"\" itemValue=\"\" />\n");
        }
        addSelectItem( sb, id, dbFieldNm, beanParam,prop);

        sb.append("</p:selectOneMenu>\n");
        return sb.toString();
    }

}
