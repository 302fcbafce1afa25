/*
 * Date range that appends a date selection button after the two calendars and shows Text columns
 * through a string date converter.
 */
package com.evlanor.fw.admin.tmpl.field;

import com.evlanor.fw.admin.tmpl.GenHelper;

import java.util.Map;

public class CalendarFromToHavingBtnField extends CalendarFromToField {


	@Override
	public String getHtml(String id, String dbFieldNm, String beanParam, Map prop) throws Exception {
	
		String result = super.getHtml(   id,   dbFieldNm,   beanParam,   prop);
		// The Java literal emits two backslashes before the colon and targets the base id, for
		// example #mainForm\\:regDt.
		result+="\n<fmc:dateSelBtn dateField=\"#mainForm\\\\:"+id+"\" />";
		return	result;
	}
	
	@Override
	protected String getConvert( Map field) {
		// Text columns use StrDateConverter; all others use the configured date pattern.
		if ( "Text".equals( field.get("DATA_TYPE"))){
			return "<f:converter converterId=\"StrDateConverter\" /> ";	
		} else {
			return "<f:convertDateTime  pattern=\"" +  GenHelper.getInstance().getGenConfig().getDatePattern()+"\" />";
		}
	}
}
