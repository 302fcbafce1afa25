/*
 * Handles a date range as two request parameters, PARAM_ID_FROM and PARAM_ID_TO. The search clause
 * builds its bounds through an ISQLGenHelper. The form shows two calendars joined by a tilde, and
 * the label points at the first one. getConvert supplies the display converter and is replaced by
 * the subclass.
 */
package com.evlanor.fw.admin.tmpl.field;

import com.evlanor.fw.admin.tmpl.GenHelper;
import com.evlanor.fw.admin.tmpl.sql.CommonSQLGenHelper;
import com.evlanor.fw.admin.tmpl.sql.ISQLGenHelper;

import java.util.Map;

public class CalendarFromToField extends AbstractField {
	
	public String getLabelFor(String paramId , Map item){
		return paramId+"_FROM";
	}
	
	public String[] getWhereParamIds(String paramId, Map field){
		return new String[]{  paramId+"_FROM",paramId+"_TO"};
	}
    /**
     * Text columns pass the parameter through the helper's full-format function; other columns
     * bind it directly.
     */
    private String getDateFromField(ISQLGenHelper sqlGen, Map field ){
    	if ( "Text".equals( field.get("DATA_TYPE"))){
    		return sqlGen.getDateFullFormatFn( field.get("PARAM_ID") +"_FROM");
    	} else {
    		return "#{"+ field.get("PARAM_ID") +"_FROM}";
    	}
    }
    /**
     * Both branches pass an offset of 1 to the helper's date-add function for the upper bound.
     */
    private String getDateToField(ISQLGenHelper sqlGen, Map field ){
    	if ( "Text".equals( field.get("DATA_TYPE"))){
    		return sqlGen.getDateAddFullFormatFn( field.get("PARAM_ID") +"_TO" , 1);
    	} else {
    		return sqlGen.getDateAddFn( field.get("PARAM_ID") +"_TO" , 1);
    	}
    }
	public String getQueryWhereSearch(Map field){
		// If helper G cannot be obtained, CommonSQLGenHelper is used instead.
		ISQLGenHelper sqlGen = null;
		try { 
			sqlGen =  GenHelper.getInstance().getSQLGenHelper("G");
		}catch  ( Exception e ) {
			sqlGen = new CommonSQLGenHelper();
		}
		// choose takes the first matching when, so order matters: both bounds give BETWEEN, only
		// FROM gives >=, only TO gives <=, and neither adds nothing. CDATA keeps < and > from
		// being read as XML. For example, with only regDt_FROM set on a non-Text column REG_DT,
		// the clause is AND REG_DT >= #{regDt_FROM}.
		String where = " <choose >\n";
			//1. 둘다 있을때
		where += " <when test=\""+field.get("PARAM_ID") +"_FROM != null  and " +  field.get("PARAM_ID") +"_FROM != '' "; 
		where +=	" and  " + field.get("PARAM_ID") +"_TO != null  and " +field.get("PARAM_ID") +"_TO != '' \"> \n";
				
		where +=" AND "+ field.get("DB_FIELD_NM") + " BETWEEN  "   + getDateFromField(sqlGen, field) + " "; 
		where +=" AND "   +getDateToField(sqlGen, field) +" \n";
		
		where +="</when>\n";
		
		
		
		//2. From만  있을때.
		where += " <when test=\" " + field.get("PARAM_ID") +"_FROM != null  and " 
				  +  field.get("PARAM_ID") +"_FROM != '' \">\n";
			
			where +=" <![CDATA[ AND " + field.get("DB_FIELD_NM") + " >= "  + getDateFromField(sqlGen, field) + "  ]]>\n";
		
		where +="</when>\n";
			//3. To만 있을때 
		where += " <when test=\" " + field.get("PARAM_ID") +"_TO != null  and " 
		  +  field.get("PARAM_ID") +"_TO != '' \">\n";
			where +=" <![CDATA[ AND "+ field.get("DB_FIELD_NM")+ " <= "  + getDateToField(sqlGen, field)+ " ]]>\n";
			
		where +="</when>\n";
		
		where+="</choose>";
		
		return where;
	}

	protected String getConvert(  Map field){
		return "<f:convertDateTime  pattern=\"" +  GenHelper.getInstance().getGenConfig().getDatePattern()+"\" />";
	}
	@Override
	public String getOutHtml(String id, String dbFieldNm, String beanParam, Map prop) {
		String result = "<h:outputText value=\"#{" + beanParam + "." + dbFieldNm + "}\" >\n";

		try {
			result += getConvert(prop)+ "\n";
		} catch (Exception e) {
			e.printStackTrace();
		}

		result += "</h:outputText>";
		return result;
	}
	@Override
	public String getHtml(String id, String dbFieldNm, String beanParam, Map prop) throws Exception {

		StringBuffer sb = new StringBuffer("<p:calendar mask=\"true\" pattern=\""+ GenHelper.getInstance().getGenConfig().getDatePattern() + "\" showOn=\"button\"" );

		// Each calendar gets its own id and property, so id regDt binds regDt_FROM and regDt_TO;
		// title, required and class still come from prop.
		super.addCommonAttr(sb,id+"_FROM", dbFieldNm+"_FROM", beanParam, prop);
		sb.append("/>" + " ~ ");
		
		sb.append("<p:calendar mask=\"true\" pattern=\""+ GenHelper.getInstance().getGenConfig().getDatePattern() + "\" showOn=\"button\"" );

		super.addCommonAttr(sb,id+"_TO", dbFieldNm+"_TO", beanParam, prop);
		sb.append("/>\n");

		return sb.toString();

	}

}
