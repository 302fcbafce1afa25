/*
 * Turns field-definition rows into a p:row/p:column table of labels and inputs and stores it, with
 * the rows, in the target map. fill(dao, map) queries the rows, then fill(dao, list, map) writes
 * FIELD_LIST and the table and may pass the SEARCH_YN rows to a SearchFormFillMeta. That class
 * reuses the same layout with its own key, bean parameter and S_ input IDs. getTableHTML lays out
 * cells from CELLS_CNT, COLSPAN and DISPLAY_YN and calls the overridable getCellLabel and
 * getCellsHtml hooks for the markup.
 */
package com.evlanor.fw.admin.tmpl.view;

import com.evlanor.fw.admin.tmpl.GenHelper;
import com.evlanor.fw.admin.tmpl.IFillMeta;
import com.evlanor.fw.runtime.dao.BaseDAO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * FIELDS_DEF를 분석해서 Form에서 나열하는 HTML태그 Fragment를 만들어 넣어준다.<br>
 *
 *
 */
public class FormFillMeta implements IFillMeta{

	protected String targetKey()throws Exception {
		return GenHelper.getInstance().getGenConfig().getVars("FIELDS_TABLE");
	}

	public List<Map> fill(BaseDAO tdao, Map targetMap) throws Exception{
		List<Map> list = tdao.selectList(GenHelper.QUERY_NS+"selectFormInfo",targetMap);
		fill(tdao, list, targetMap);
		return list;
	}

	/**
	 * The caller must pass a mutable targetMap holding CELLS_CNT as a BigDecimal, since
	 * getTableHTML casts and unboxes it.
	 */
	public void fill(BaseDAO tdao, List<Map> itemList, Map targetMap)  throws Exception {
		targetMap.put("FIELD_LIST", itemList);
		targetMap.put(targetKey() , getTableHTML(targetMap,itemList));
		// The search area is built only when a FRAGS set is present and lacks mainTable; with no
		// FRAGS entry it is skipped.
		Set frags = (Set)targetMap.get("FRAGS");
		if( frags != null && !frags.contains("mainTable") )
			fillSearchArea(tdao,itemList,targetMap);
	}


	protected void fillSearchArea(BaseDAO pdao, List<Map> itemList, Map targetMap) throws Exception{
		List searchFields = new ArrayList();
		for (Map item : itemList  ) {
			if( "Y".equals(item.get("SEARCH_YN"))){
				searchFields.add(item);
			}
		}
		// Delegates only when at least one row has SEARCH_YN Y and CELLS_CNT is positive.
		if( searchFields.size() > 0 && ((BigDecimal)targetMap.get("CELLS_CNT")).intValue() > 0 ){
			SearchFormFillMeta meta = new SearchFormFillMeta();
			meta.fill(pdao, searchFields,targetMap);
		}
	}

	/**
	 * Look-ahead helper that returns null past the end of the list instead of throwing.
	 */
	private Map getField(List<Map> fields,int idx) {
		if (fields.size() <= idx)
			return null;
		return fields.get(idx);
	}

	/**
	 * form의 input 태그의 ID를 리턴
	 */
	protected String getLabelFor(String paramId, Map field)throws Exception {
		return GenHelper.getInstance().getLabelFor((String)field.get("INPUT_TYPE"),getInputParamId(paramId),field);
	}


	protected String getInputParamId(String paramId) {
		return paramId;
	}


	public String getTableHTML(Map fragData,List<Map> fields) throws Exception{
		String beanParam = getBeanParam(fragData);

		// idx counts grid cells used so far, and a new row starts whenever idx lands exactly on a
		// multiple of cellscnt; with CELLS_CNT 6, three default fields use 2+2+2 cells and the
		// fourth opens a second row.
		int cellscnt = ((BigDecimal)fragData.get("CELLS_CNT")).intValue();

		StringBuffer sb = new StringBuffer();
		int idx = 0;
		for(int i=0;i<fields.size();i++){
			Map field = fields.get(i);
			if( "N".equals(field.get("DISPLAY_YN")))
				continue;
			// A field takes COLSPAN cells: one label column plus an input column spanning
			// COLSPAN-1, so the default 2 gives a label and one input; a negative COLSPAN drops
			// the field.
			int colspan = 2;
			if( field.get("COLSPAN") != null )
				colspan = ((BigDecimal)field.get("COLSPAN")).intValue();
			if( colspan < 0 )
				continue;
			// A COLSPAN 0 field with no input cell before it to join takes an input cell of its own.
			if( colspan == 0 )
				colspan = 1;
			if( idx %cellscnt == 0 ){
				if( idx != 0 )
					sb.append("</p:row>\n");
				sb.append("<p:row>\n");
			}
			// With colspan 1 no label column is written and the input column gets colspan 0.
			if( colspan >= 2 ) {
				sb.append("<!-- " + field.get("TITLE1") + " -->\n");
				sb.append("<p:column class='table_label'>\n");
				sb.append(getCellLabel(fragData, field));
				sb.append("</p:column>\n");
			}

			if( colspan > 0 ){
				sb.append("<!-- " + field.get("TITLE1") + " -->\n");
				sb.append("<p:column class='table_input' colspan=\"" + (colspan - 1) + "\">\n");
				sb.append(getCellsHtml(beanParam, fragData, field));
				// At the last field the column is closed and the loop ends here, so the closing
				// and idx update below do not run twice.
				Map nextField = getField(fields,i+1);
				if( nextField == null ){
					idx += colspan;
					sb.append("</p:column>\n");
					break;
				}
				int nextColspan = 2;
				if( nextField.get("COLSPAN") != null )
					nextColspan = ((BigDecimal)nextField.get("COLSPAN")).intValue();
				// following displayed fields with COLSPAN 0 go into the same input cell
				while( nextField != null && nextColspan == 0 ){
					// Followers are consumed even when hidden: i moves past them so the outer loop
					// does not lay them out again, but only displayed ones add markup.
					if( !"N".equals(nextField.get("DISPLAY_YN")))
						sb.append(getCellsHtml(beanParam,fragData, nextField));
					i++;
					nextField = getField(fields,i+1);
					nextColspan = 2;
					if( nextField != null && nextField.get("COLSPAN") != null )
						nextColspan = ((BigDecimal)nextField.get("COLSPAN")).intValue();
				}
			}
			sb.append("</p:column>\n");
			idx += colspan;
		}

		// Closes the last open row; a list whose fields are all skipped yields an empty string.
		if( idx != 0 )
			sb.append("</p:row>\n");
		return sb.toString();
	}


	protected String getBeanParam(Map<String,Object> fragData)throws Exception{
		return GenHelper.getInstance().getGenConfig().getBeanRowStr(fragData, (String)fragData.get("TABLE_NM_VAR"));
	}

	/**
	 * Puts PAGE_ID into the field map itself before building the message prefix, so the caller's
	 * row keeps it.
	 */
	protected String getLabelMLPrefix(Map fragData,Map field){
		field.put("PAGE_ID",fragData.get("PAGE_ID"));
		return GenHelper.getInstance().getGenConfig().getMLPrefix(field);
	}


	protected String getCellLabel(Map fragData,Map field) throws Exception{
		StringBuffer sb = new StringBuffer();
		sb.append("<p:outputLabel ");
		// Hidden fields and outputText inputs get no for attribute; the value is an EL message key
		// built from the prefix and PARAM_ID.
		if (!"Y".equals(field.get("HIDDEN_YN")) && !"outputText".equals(field.get("INPUT_TYPE")))
			sb.append(" for=\"" + getLabelFor((String) field.get("PARAM_ID"),field) + "\"");
		sb.append(" value=\"#{" + getLabelMLPrefix(fragData,field) + field.get("PARAM_ID") + "}");
		sb.append("\"  />\n");
		return sb.toString();
	}

	protected String getCellsHtml(String beanParam,Map fragData, Map field) throws Exception{
		String inputType = (String)field.get("INPUT_TYPE");
		// Hidden fields render with the OutputText type whatever INPUT_TYPE says.
		if( "Y".equals(field.get("HIDDEN_YN")))
			inputType = "OutputText";
		return GenHelper.getInstance().getHtml(
				inputType ,
				getInputParamId((String)field.get("PARAM_ID")) ,
				(String)field.get("DB_FIELD_NM") ,
				beanParam,
				fragData,
				field) + "\n";
	}
}
