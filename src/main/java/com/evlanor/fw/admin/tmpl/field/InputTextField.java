/*
 * Template for input tags. getHtml writes the opening tag from getTag, attributes from
 * addCommonAttr, then validators from addValidate, the getMiddle content and the closing tag;
 * subclasses change only these hooks.
 */
package com.evlanor.fw.admin.tmpl.field;

import com.evlanor.fw.admin.tmpl.TableHelper;

import java.util.Map;

public class InputTextField extends AbstractField {
	
	
	@Override
	public String getQueryWhereSearch(Map field) {
		
		String where = " <if test=\""+field.get("PARAM_ID") + " != null  and " +  field.get("PARAM_ID") +" != '' \"> \n";
	
		// Non-key columns match by prefix. For example, PARAM_ID name and DB_FIELD_NM NAME give
		// AND NAME LIKE concat( #{name} , '%'); key columns use equality.
		if ( TableHelper.getPKSeq(field) <= 0 ){
			where +=" AND "+ field.get("DB_FIELD_NM") + " LIKE concat( #{"+ field.get("PARAM_ID")+ "} , '%') \n";
		} else {
			where +=" AND "+ field.get("DB_FIELD_NM") + " = #{"+ field.get("PARAM_ID")+ "}  \n";
		}
		
		where+="</if>";
		return where;
		
	}

	protected String getTag(){
		return "p:inputText";
		
	}
	protected String getMiddle(String id, String dbFieldNm, String beanParam, Map prop) {
		return "";
	}
	
	protected void addValidate(StringBuffer sb , Map prop){
		if ( prop.get("VALID_REG_EXP") != null  && !"".equals(prop.get("VALID_REG_EXP"))){
			sb.append( "<f:validateRegex pattern=\""+prop.get("VALID_REG_EXP")+"\" />\n" );				
		}
		if ( "Number".equals(prop.get("DATA_TYPE"))){
			// Grouping pattern, so 1234567 renders as 1,234,567.
			sb.append( "<f:convertNumber pattern=\"###,##0\" />\n");
		}
	}
	
	protected void addCommonAttr(StringBuffer sb, String id, String dbFieldNm,
			String beanParam, Map prop) {
		super.addCommonAttr(sb, id, dbFieldNm, beanParam, prop);
		// maxlength is added whenever DATA_SIZE is present, whatever its value.
		if ( prop.get("DATA_SIZE") != null ){
			sb.append(" maxlength=\""+prop.get("DATA_SIZE")+"\"");
		}
		
		if ( "Number".equals(prop.get("DATA_TYPE"))){
			// Numeric inputs are filtered on each key press and checked on blur by page script
			// functions.
			sb.append("  onkeyup=\"this.value=number_filter(this.value);\" onblur=\"number_validation(this)\"");
		}
	}

	@Override
	public String getHtml(String id, String dbFieldNm, String beanParam, Map prop) {
		StringBuffer sb = new StringBuffer("<"+ getTag() );
		
		addCommonAttr(sb, id,dbFieldNm, beanParam, prop);
		
		
		sb.append(">");
		
		
		addValidate(sb, prop);
		
		
		sb.append(getMiddle(id, dbFieldNm, beanParam, prop));
		
		
		sb.append("</"+ getTag() +">");
		
		return sb.toString();
	}
	
	
}
