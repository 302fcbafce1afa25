/*
 * Grid fill that writes every column twice: body columns into the buffer passed by the parent
 * fill, and matching header columns into fields_title. The header columns carry headerText,
 * styleClass and sortBy. After the parent fill has run fillItem for each row, the collected header
 * text is stored under the FIELDS_GRID_TITLE key. Widths are written as CSS pixel styles instead
 * of a width attribute.
 */
package com.evlanor.fw.admin.tmpl.view;

import com.evlanor.fw.admin.tmpl.GenHelper;
import com.evlanor.fw.runtime.dao.BaseDAO;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid 컬럼에 그룹 해더를 가능하게 하는 FillMeta
 *
 *
 */
public class GridFillMeta4HeaderGroup extends GridFillMeta{

	/**
	 * Collects header columns across the fillItem calls of a fill and is read once the parent fill
	 * returns.
	 */
	StringBuffer fields_title = new StringBuffer();

	@Override
	public void fill(BaseDAO pdao, List<Map> itemList, Map targetMap) throws Exception {
		super.fill(pdao, itemList, targetMap);
		// Runs after super.fill, so fields_title already holds the headers of all rows.
		targetMap.put(GenHelper.getInstance().getGenConfig().getVars("FIELDS_GRID_TITLE"),fields_title.toString());
	}

	@Override
	protected void fillItem(Map targetMap, StringBuffer fields, Map item, String rowVar) throws Exception {
		// Unlike the parent, a skipped row writes no title comment to either buffer.
		if( item.get("WIDTH") == null || ((BigDecimal)item.get("WIDTH")).intValue() < 0 )
			return;
		// The prefix is looked up inline rather than through the overridable getMLPrefix, so an
		// override of that hook has no effect here.
		item.put("PAGE_ID",targetMap.get("PAGE_ID"));
		String mlPrefix = GenHelper.getInstance().getGenConfig().getMLPrefix(item);
		fields_title.append("<!-- " + item.get("TITLE1") + " -->\n");
		fields.append("<!-- " + item.get("TITLE1") + " -->\n");
		// Hidden WIDTH 0 rows get an unrendered column in both buffers, so header and body columns
		// stay paired one to one.
		if ( ((BigDecimal)item.get("WIDTH")).intValue() == 0 ){
			fields.append("<p:column class=\""+getClassName(null,item) +"\" rendered=\"false\">\n");
			fields_title.append("<p:column  rendered=\"false\">\n");
			fields.append( GenHelper.getInstance().getOutHtml(
					(String)item.get("INPUT_TYPE") ,
					(String)item.get("PARAM_ID") ,
					(String)item.get("DB_FIELD_NM") ,
					rowVar,
					item));
		}else{
			fields_title.append("<p:column  field=\"" + item.get("PARAM_ID") + "\""
					+ " style=\"width:" + item.get("WIDTH") +"px;\"");
			fields.append("<p:column field=\"" + item.get("PARAM_ID") + "\" class=\""+ getClassName(rowVar,item) +" \" style=\"width:" + item.get("WIDTH")
					+ "px;text-align:" + getTextAlign((String) item.get("DATA_TYPE")) + "\"");
			fields_title.append(" headerText=\"#{"+mlPrefix+item.get("PARAM_ID")+"}" );
			if( "Y".equals(item.get("EDIT_YN"))  && "Y".equals(item.get("REQUIRED_YN"))  ){
				fields_title.append("*");
			}
			fields_title.append("\"   ");
			fields_title.append(" styleClass=\""+item.get("PARAM_ID") + "\"");
			fields.append(" rendered=\"#{personalizeView.isRendered(tableId,'"+item.get("PARAM_ID")+"')}\"");
			fields_title.append(" rendered=\"#{personalizeView.isRendered(tableId,'"+item.get("PARAM_ID")+"')}\"");
			// Sorting is declared on the header column only.
			if( "Y".equals(item.get("SORT_YN"))  ){
				fields_title.append(" sortBy=\"#{" + rowVar +"."+ item.get("DB_FIELD_NM") + "}\" ");
			}
			fields.append(">\n");
			fields_title.append(">\n");
			// Body cells get an inline editor when EDIT_YN is Y and plain output otherwise, as in
			// the parent.
			if( "Y".equals(item.get("EDIT_YN")) ){
				fields.append(GenHelper.getInstance().getCellEditorInGrid(
						(String)item.get("INPUT_TYPE") ,
						(String)item.get("PARAM_ID") ,
						(String)item.get("DB_FIELD_NM") ,
						rowVar,
						targetMap,
						item) + "\n");
			}else{
				fields.append( GenHelper.getInstance().getOutHtml(
						(String)item.get("INPUT_TYPE") ,
						(String)item.get("PARAM_ID") ,
						(String)item.get("DB_FIELD_NM") ,
						rowVar,
						item));
			}
		}
		fields.append("</p:column>\n");
		fields_title.append("</p:column>\n");
		String extraField = GenHelper.getInstance().getExtraField((String)item.get("INPUT_TYPE") ,(String)item.get("DB_FIELD_NM"), item);
		// The extra name column is mirrored in both buffers as well, with a PARAM_ID_NM header and
		// an item copy typed Text.
		if( extraField != null ){
			fields_title.append("<p:column style=\"width:" + item.get("WIDTH")+ "px\"");
			fields.append("<p:column  field=\"" + extraField + "\" class=\""+ extraField +" \" style=\"width:" + item.get("WIDTH")
					+ "px;text-align:" +getTextAlign("Text") + "\"");
			fields_title.append(" headerText=\"#{"+mlPrefix+item.get("PARAM_ID")+"_NM}\"   ");
			fields.append(" rendered=\"#{personalizeView.isRendered(tableId,'"+ extraField +"')}\"");
			fields_title.append(" rendered=\"#{personalizeView.isRendered(tableId,'"+ extraField +"')}\"");
			if( "Y".equals(item.get("SORT_YN"))  ){
				fields_title.append(" sortBy=\"#{" + rowVar +"."+ extraField + "}\" ");
			}
			fields.append(">\n");
			fields_title.append(">\n");
			Map extraItem = new HashMap();extraItem.putAll(item);extraItem.put("DATA_TYPE", "Text");
			fields.append( GenHelper.getInstance().getOutHtml(
					(String)item.get("INPUT_TYPE") ,
					(String)item.get("PARAM_ID") ,true,
					extraField ,
					rowVar,
					extraItem));
			fields.append("</p:column>\n");
			fields_title.append("</p:column>\n");
		}
	}
}
