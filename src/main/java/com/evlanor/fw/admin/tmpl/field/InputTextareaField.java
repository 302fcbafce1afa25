/*
 * Text area variant that keeps the text field's attributes, including maxlength, and adds five
 * fixed rows with auto-resize off.
 */
package com.evlanor.fw.admin.tmpl.field;

import java.util.Map;

public class InputTextareaField extends InputTextField {

	
	@Override
	protected String getTag(){
		return "p:inputTextarea";
	}
	
	protected void addCommonAttr(StringBuffer sb, String id, String dbFieldNm, String beanParam, Map prop) {
		super.addCommonAttr(sb, id, dbFieldNm, beanParam, prop);
		sb.append(" autoResize=\"false\" rows=\"5\" ");
	}
}
