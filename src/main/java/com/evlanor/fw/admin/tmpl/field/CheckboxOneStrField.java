/*
 * Renders a sew:checkbox bound to one string property, with options from the code list that
 * INPUT_PROP names on the fragment's Java view.
 */
package com.evlanor.fw.admin.tmpl.field;

import com.evlanor.fw.admin.tmpl.GenHelper;

import java.util.Map;

public class CheckboxOneStrField extends AbstractField {

	@Override
	public String getHtml(String id, String dbFieldNm, String beanParam, Map prop)
			throws Exception {

		StringBuffer sb = new StringBuffer("<sew:checkbox");	
		super.addCommonAttr(sb,id,dbFieldNm, beanParam,prop);
		
		sb.append(">\n");			
		
		if ( prop != null && !"".equals(prop)) {
			// Needs fragData from an entry point. For example, INPUT_PROP USE_YN yields
			// #{view.getCode('USE_YN')}, where view comes from getJavaView.
			sb.append(" <f:selectItems value=\"#{" + GenHelper.getInstance().getGenConfig().getJavaView( fragData) + ".getCode('" + prop.get("INPUT_PROP")+ "')}\" />\n");
		}
		sb.append("</sew:checkbox>\n");
		
		return sb.toString();
	
	}

	
}
