/*
 * Masked text input whose mask comes from INPUT_PROP. The same mask and InputMaskConverter apply
 * when editing and when displaying, and the text field's validators are dropped.
 */
package com.evlanor.fw.admin.tmpl.field;

import java.util.Map;

public class InputMaskField extends InputTextField {

	@Override
	protected String getTag() {
		return "p:inputMask";
	}
	
	@Override
	protected String getOutHtml(boolean idInclude, String dbFieldNm, String beanParam, Map prop) {
		// Unlike the base display, no title is written.
		String html = "<h:outputText  "+ (idInclude ? "id=\""+ dbFieldNm+"\"" : "")+" value=\"#{"+beanParam+"."+dbFieldNm + "}\" >\n";
		html+="<f:attribute name=\"mask\" value=\""+prop.get("INPUT_PROP") + "\"/>\n";
		html+="<f:converter converterId=\"InputMaskConverter\"/>\n";
		html+="</h:outputText>";
		return html;
	}
	
	@Override
	protected void addValidate(StringBuffer sb, Map prop) {
		
	
	}
	@Override
	protected void addCommonAttr(StringBuffer sb, String id, String dbFieldNm, String beanParam, Map prop) {
		super.addCommonAttr(sb, id, dbFieldNm, beanParam, prop);
		 sb.append(" converter=\"InputMaskConverter\"  mask=\"" + prop.get("INPUT_PROP") + "\"");
	}

}
