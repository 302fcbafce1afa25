/*
 * Renders a PrimeFaces autocomplete that keeps the text field's attributes, validators and search
 * clause. It adds a completion method and passes the field name as a FIELD_NM component attribute.
 */
package com.evlanor.fw.admin.tmpl.field;

import java.util.Map;

public class AutoCompleteField  extends InputTextField {

	

	@Override
	protected String getTag() {
		return "p:autoComplete";
	}

	@Override
	protected String getMiddle(String id, String dbFieldNm, String beanParam,
			Map prop) {
		return "<f:attribute name=\"FIELD_NM\" value=\""+dbFieldNm + "\"></f:attribute>";
	}


	
	@Override
	protected void addCommonAttr(StringBuffer sb , String id, String dbFieldNm, String beanParam, Map prop){
		super.addCommonAttr(sb, id, dbFieldNm, beanParam, prop);
		// Every autocomplete field sends its completions to personalizeView.completeText.
		sb.append(" completeMethod=\"#{personalizeView.completeText}\" queryDelay=\"1000\"");
	}

}
