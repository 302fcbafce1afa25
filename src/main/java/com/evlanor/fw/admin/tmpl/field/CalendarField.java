/*
 * Renders a date as a masked PrimeFaces calendar for editing and as formatted text for display,
 * both with the date pattern from the gen config.
 */
package com.evlanor.fw.admin.tmpl.field;

import com.evlanor.fw.admin.tmpl.GenHelper;

import java.util.Map;

public class CalendarField extends AbstractField {

	/**
	 * Overrides the public display method, so no id is written and no _NM lookup happens; if
	 * reading the pattern throws, the text has no converter.
	 */
	public String getOutHtml(String id, String dbFieldNm, String beanParam, Map prop) {

		String result = "<h:outputText value=\"#{" + beanParam + "." + dbFieldNm + "}\" >\n";

		try {
			result += "<f:convertDateTime  pattern=\"" +  GenHelper.getInstance().getGenConfig().getDatePattern() + "\" />\n";
		} catch (Exception e) {
			e.printStackTrace();
		}

		result += "</h:outputText>";
		return result;
		
	}
	@Override
	public String getHtml(String id, String dbFieldNm, String beanParam, Map prop)
			throws Exception {

		StringBuffer sb = new StringBuffer("<p:calendar mask=\"true\"   pattern=\"" + GenHelper.getInstance().getGenConfig().getDatePattern() +  "\" showOn=\"button\"");
		// Uses the base attributes only, so no maxlength or number handlers are added.
		super.addCommonAttr(sb, id,dbFieldNm, beanParam, prop);
		sb.append(">");
		sb.append("<f:convertDateTime  pattern=\"" +  GenHelper.getInstance().getGenConfig().getDatePattern()+ "\" />\n");
		sb.append("</p:calendar>\n");
		return sb.toString();
	}
	
	 
}
