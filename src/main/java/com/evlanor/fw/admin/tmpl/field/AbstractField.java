/*
 * Base class for generators that turn a field-definition map (keys such as PARAM_ID, DB_FIELD_NM,
 * INPUT_TYPE and DATA_TYPE) into JSF/PrimeFaces markup and MyBatis-style search conditions. Form
 * callers enter through the five-argument getHtml and grid callers through getHtmlInGrid. Each
 * entry point stores fragData and sets isInGrid, then delegates to the subclass's four-argument
 * getHtml, which reads both values through addCommonAttr. Because both are instance state, an
 * entry point must run before the subclass builds markup, and calls on one instance should not
 * overlap. Display markup goes through getOutHtml, whose protected overload subclasses replace.
 */
package com.evlanor.fw.admin.tmpl.field;

import com.evlanor.fw.admin.tmpl.GenHelper;
import com.evlanor.fw.admin.tmpl.IField;
import com.evlanor.fw.admin.tmpl.INameIncludeField;
import com.evlanor.fw.admin.tmpl.TableHelper;

import java.util.Map;

public  abstract class AbstractField  implements IField {
	
	/**
	 * getHtmlInGrid sets this to true and the form getHtml sets it to false; addCommonAttr reads
	 * it to choose between a required attribute and a readonly expression.
	 */
	boolean isInGrid=false; //input field가 그리드안에 cell에 포함.. 
	
	/**
	 * Fragment definition from the latest entry call; subclasses read view and table names from
	 * it.
	 */
	protected Map fragData;
	
	/**
	 * Builds an equality test inside an if that skips empty input. For example, PARAM_ID userId
	 * and DB_FIELD_NM USER_ID give <if test="userId != null and userId != '' "> AND USER_ID =
	 * #{userId} </if>.
	 */
	public String getQueryWhereSearch(Map field){
		String where = " <if test=\""+field.get("PARAM_ID") + " != null  and " +  field.get("PARAM_ID") +" != '' \"> \n";
		
		where +=" AND "+ field.get("DB_FIELD_NM") + " = #{"+ field.get("PARAM_ID")+ "}   \n";

		where+="</if>";
		return where;
	}
	
	public String[] getWhereParamIds(String paramId, Map field){
		return new String[]{ paramId};
	}
	public String getInputProp(String prop){
		return prop;
	}
	public  String getExtraField(String fieldNm, Map param){
		return null;
	}
	
	/**
	 * Looks up the field type named by INPUT_TYPE; when it implements INameIncludeField, the bound
	 * property gets a _NM suffix, so DEPT_CD becomes DEPT_CD_NM. If the lookup throws, the trace
	 * is printed and the name stays unchanged.
	 */
	public String getOutHtml(String id, boolean idInclude, String dbFieldNm, String beanParam, Map prop){
	
		try {
			IField field = GenHelper.getInstance().getField((String)prop.get("INPUT_TYPE"));
			if ( field instanceof INameIncludeField){
				dbFieldNm+="_NM";
			}
		} catch (Exception ignore) {
			ignore.printStackTrace();
		}
		return getOutHtml(idInclude, dbFieldNm, beanParam, prop);
	}
	
	protected String getOutHtml(boolean idInclude, String dbFieldNm, String beanParam, Map prop){
		// Numbers get a grouping converter, so 1234567 shows as 1,234,567; other values get a
		// title that repeats the value.
		if ( "Number".equals(prop.get("DATA_TYPE"))){
			String result = "<h:outputText  "+ (idInclude ? "id=\""+ dbFieldNm+"\"" : "")+ " value=\"#{"+ beanParam+ "." + dbFieldNm + "}\" >\n";
			result += "<f:convertNumber pattern=\"###,##0\" />\n";
			result += "</h:outputText>\n";
			
			return result;
		} 
		
		return "<h:outputText  "+ (idInclude ? "id=\""+ dbFieldNm+"\"" : "")+ " value=\"#{"+ beanParam+ "." + dbFieldNm + "}\" title=\"#{"+ beanParam+"."+dbFieldNm+"}\"/>\n";
		
	}
	public String getOutHtml(String id, String dbFieldNm, String beanParam, Map prop){
		return getOutHtml(id, false, dbFieldNm, beanParam, prop);
	}
	
	public String getLabelFor(String paramId , Map item){
		return paramId;
	}
	 /**
	  * Form entry point. When beanParam is null, a row expression is derived from the fragment's
	  * FRAG_ID through the gen config.
	  */
	 public String getHtml(String id, String dbFieldNm, String beanParam, Map fragData, Map prop)  throws Exception{
		 
		 if ( beanParam == null ) 
			 beanParam = GenHelper.getInstance().getGenConfig().getBeanRowStr(fragData, (String)fragData.get("FRAG_ID"));
		 
		 this.fragData = fragData;
		 // Resetting the flag keeps a previous grid call from leaving readonly expressions in form
		 // markup.
		 isInGrid = false;
		 return getHtml( id,  dbFieldNm,  beanParam,   prop);
	 }
	 
	 
	 public String getGridCellClass(Map item){
		 return (String)item.get("PARAM_ID");
	 }
	/**
	 * Single quotes around the attribute let the EL hold a double-quoted literal; with idu I, the
	 * cell is editable only where the row's IDU is I.
	 */
	protected void addReadOnlyForIU(StringBuffer sb, String beanParam, String idu){
	  		sb.append("\treadonly='#{\""+idu+"\".equals("+ beanParam+".IDU) ? false:true}'");
	}
	protected void addCommonAttr(StringBuffer sb , String id, String dbFieldNm, String beanParam, Map prop){
		sb.append( " id=\""+id+"\" " + "  value=\"#{"+beanParam+"."+dbFieldNm+"}\"");
		
		// Title key: the description prefix plus id when FIELD_DESC1 is set, otherwise the ML
		// prefix plus DB_FIELD_NM.
		if ( prop.get("FIELD_DESC1") != null && !"".equals(prop.get("FIELD_DESC1"))){
			sb.append( " title=\"#{"+GenHelper.getInstance().getGenConfig().getMLDescPrefix(prop)+id+"}\"");
		} else {
			sb.append( " title=\"#{"+GenHelper.getInstance().getGenConfig().getMLPrefix1(prop)+prop.get("DB_FIELD_NM")+"}\"");	
		}
			
		// Collects CSS class tokens; the class attribute is written only if at least one token was
		// added.
		StringBuffer c = new StringBuffer();
		
		if ("Y".equals(prop.get("REQUIRED_YN"))){
			if ( !isInGrid)  sb.append(" required=\"true\"");
			c.append(" required");
		}

		// Key columns (PK sequence above zero) take the insert branch whatever IU_KUBUN says. For
		// example, REQUIRED_YN Y with IU_KUBUN U outside a grid gives required="true" and class="
		// required updateOnly".
		if ( TableHelper.getPKSeq(prop)>0  || "I".equals(  prop.get("IU_KUBUN"))){
			if ( isInGrid ){
				addReadOnlyForIU(sb, beanParam, "I");
			} else {
				c.append(" insertOnly");
			}
		} else if(    "U".equals(  prop.get("IU_KUBUN"))){
			if ( isInGrid ){
				addReadOnlyForIU(sb, beanParam, "U");
			} else {
				c.append(" updateOnly");
			}
		}
		
		
		if ( c.length() > 0 )
			sb.append(" class=\""+c.toString()+"\"");
		
		 // If building the label throws, the trace is printed and no label is appended.
		 try {
				sb.append( " label=\"#{"+GenHelper.getInstance().getGenConfig().getMLPrefix1(prop)+prop.get("DB_FIELD_NM")+"}\"");	
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * Wraps a grid cell in p:cellEditor: the output facet comes from GenHelper for the item's
	 * INPUT_TYPE, and the input facet from this field's grid markup, with rowVar as the bean.
	 */
	public String getCellEditorInGrid(String id, String dbFieldNm, String rowVar, Map targetMap,  Map item)
	 throws Exception {
		 
		StringBuffer fields = new StringBuffer();	
		fields.append("<p:cellEditor>\n");
		
		fields.append("<f:facet name=\"output\">"+ GenHelper.getInstance().getOutHtml((String)item.get("INPUT_TYPE"), (String)item.get("PARAM_ID"), (String)item.get("DB_FIELD_NM"), rowVar, item)+"</f:facet>\n");
		
		fields.append("<f:facet name=\"input\">");
		
		fields.append(getHtmlInGrid((String)item.get("PARAM_ID"), (String)item.get("DB_FIELD_NM"), rowVar, targetMap, item)+"\n");
		
		fields.append("</f:facet>\n");
		
		fields.append("</p:cellEditor>\n");	 
		
		return  fields.toString();
	 }
	
	/**
	 * Grid entry point; valPrefix, the row variable, takes the place of beanParam.
	 */
	public String getHtmlInGrid(String id, String dbFieldNm, String valPrefix, Map fragData,  Map prop) 
		 throws Exception {
		isInGrid = true;
		this.fragData = fragData;
		return getHtmlInGrid(id, dbFieldNm, valPrefix, prop);
	}
	
	protected String getHtmlInGrid(String id, String dbFieldNm, String valPrefix,  Map prop) 
	 throws Exception {
		return getHtml(id, dbFieldNm, valPrefix,  prop);
	}
	
	public abstract String getHtml(String id, String dbFieldNm, String beanParam, Map prop) throws Exception;
}
