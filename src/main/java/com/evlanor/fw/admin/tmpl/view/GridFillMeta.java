/*
 * Builds the column markup of a data grid from GRID_INFO rows and stores it in the target map.
 * fill queries the rows, keeps them under FIELDS and sets ROWKEY. It then feeds each row to
 * fillItem, which appends to one shared buffer. Rows with SEARCH_YN Y are gathered and passed to
 * the search form from getSearchFormFillMeta, which subclasses replace, and the finished buffer
 * goes under the configured FIELDS_GRID key.
 */
package com.evlanor.fw.admin.tmpl.view;

import com.evlanor.fw.admin.tmpl.GenHelper;
import com.evlanor.fw.admin.tmpl.IFillMeta;
import com.evlanor.fw.admin.tmpl.TableHelper;
import com.evlanor.fw.runtime.dao.BaseDAO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FIELDS_DEF를 분석해서 Grid에서 나열하는 HTML태그 Fragment를 만들어 넣어준다.<br>
 *
 *
 */
public class GridFillMeta implements IFillMeta{


	/**
	 * Number and Currency columns align right; any other or null type aligns left.
	 */
	protected String getTextAlign(String dataType) {
		if( "Number".equals(dataType)){
			return "right";
		}else if( "Currency".equals(dataType)){
			return "right";
		}
		return "left";
	}

	/**
	 * GRID_INFO 목록을 조회해서 targetMap을 채우고 목록을 리턴한다.
	 */
	public List<Map> fill(BaseDAO tdao, Map targetMap)  throws Exception{
		List<Map> list = tdao.selectList(GenHelper.QUERY_NS+"selectGridInfo",targetMap);
		targetMap.put("FIELDS",list);
		this.fill(tdao, list, targetMap);
		return list;
	}


	/**
	 * 해당 컬럼의 CSS 클래스를 리턴
	 */
	protected String getClassName(String rowVar,Map item) throws Exception {
		// For editable PK columns of a real row, adds an EL expression that yields notEditableCell
		// unless the row's IDU is I; a null rowVar, as hidden columns pass, leaves only the base
		// class.
		String result =  GenHelper.getInstance().getGridCellClass((String)item.get("INPUT_TYPE"),item);
		if( rowVar != null && "Y".equals(item.get("EDIT_YN")) && TableHelper.getPKSeq(item) > 0 ){//PK 컬럼은 신규 행이 아니면 편집 불가
			result += " #{!'I'.equals(" + rowVar + ".IDU) ? 'notEditableCell':''}";
		}
		return result;
	}


	public void fill(BaseDAO pdao, List<Map> itemList, Map targetMap)  throws Exception {
		StringBuffer fields = new StringBuffer();
		List searchFields = new ArrayList();
		String rowVar = GenHelper.getInstance().getGenConfig().getVars("item");

		//ROWKEY가 지정되지 않았으면 테이블의 마지막 PK나 첫번째 항목의 PARAM_ID를 키로 사용
		if( targetMap.get("ROWKEY") == null ){
			// Uses the table's last PK when one is found, otherwise the first row's PARAM_ID; that
			// fallback needs a non-empty list.
			String pk = TableHelper.getInstance(pdao).getLastPk((String)targetMap.get("TABLE_NM"));
			if (pk != null)
				targetMap.put("ROWKEY", pk);
			else
				targetMap.put("ROWKEY", itemList.get(0).get("PARAM_ID"));
		}
		//fill items and collect search fields
		for( Map item : itemList ){
			fillItem( targetMap, fields, item, rowVar );
			if( "Y".equals(item.get("SEARCH_YN"))) searchFields.add(item);
		}
		// CELLS_CNT defaults to 6 only when absent, and is set before the search check reads it.
		if( targetMap.get("CELLS_CNT") == null )
			targetMap.put("CELLS_CNT", new BigDecimal(6));
		if( searchFields.size() > 0 && ((BigDecimal)targetMap.get("CELLS_CNT")).intValue() > 0 ){
			SearchFormFillMeta meta = this.getSearchFormFillMeta();
			meta.fill(pdao, searchFields,targetMap);
		}
		targetMap.put(GenHelper.getInstance().getGenConfig().getVars("FIELDS_GRID"),fields.toString());
	}

	/**
	 * Popup grids override this to supply their own search-form variant.
	 */
	protected SearchFormFillMeta getSearchFormFillMeta() {
		return new SearchFormFillMeta();
	}

	/**
	 * Puts PAGE_ID into the item map itself, then derives the message prefix from it.
	 */
	protected String getMLPrefix(Map pageInfo,Map item) {
		item.put("PAGE_ID",pageInfo.get("PAGE_ID"));
		return GenHelper.getInstance().getGenConfig().getMLPrefix(item);
	}

	/**
	 * 실제 아이템을 채워넣는다.
	 */
	protected void fillItem(Map targetMap, StringBuffer fields, Map item,String rowVar)
			throws Exception {
		// The title comment is written even for rows that are then skipped; a null or negative
		// WIDTH leaves no column at all.
		fields.append("<!-- " + item.get("TITLE1") + " -->\n");
		if( item.get("WIDTH") == null || ((BigDecimal)item.get("WIDTH")).intValue() < 0 )
			return;
		String mlPrefix = getMLPrefix(targetMap,item);
		// WIDTH 0 makes a column that is never rendered but still carries the output markup.
		if ( ((BigDecimal)item.get("WIDTH")).intValue() == 0 ){
			fields.append("<p:column class=\""+getClassName(null,item) +"\" rendered=\"false\">\n");
			fields.append( GenHelper.getInstance().getOutHtml(
					(String)item.get("INPUT_TYPE") ,
					(String)item.get("PARAM_ID") ,
					(String)item.get("DB_FIELD_NM") ,
					rowVar,
					item));
		}else{
			fields.append("<p:column field=\"" + item.get("PARAM_ID") + "\" class=\""+ getClassName(rowVar,item) +" \" width=\"" + item.get("WIDTH")
					+ "\" style=\"text-align:" + getTextAlign((String) item.get("DATA_TYPE")) + "\"");
			fields.append(" headerText=\"#{"+mlPrefix+item.get("PARAM_ID")+"}" );
			// Editable required columns get an asterisk after the header text.
			if( "Y".equals(item.get("EDIT_YN"))  && "Y".equals(item.get("REQUIRED_YN"))  ){
				fields.append("*");
			}
			fields.append("\"   ");
			// Whether the column shows is decided at view time by personalizeView, per table and
			// PARAM_ID.
			fields.append(" rendered=\"#{personalizeView.isRendered(tableId,'"+item.get("PARAM_ID")+"')}\"");
			if( "Y".equals(item.get("SORT_YN"))  ){
				fields.append(" sortBy=\"#{" + rowVar +"."+ item.get("DB_FIELD_NM") + "}\" ");
			}
			fields.append(">\n");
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
		// When getExtraField returns a name, a second, left-aligned text column follows with the
		// same width and a PARAM_ID_NM header. It renders from a copy of the item with DATA_TYPE
		// Text, so the original row keeps its type.
		String extraField = GenHelper.getInstance().getExtraField((String)item.get("INPUT_TYPE") ,(String)item.get("DB_FIELD_NM"), item);
		if( extraField != null ){
			fields.append("<p:column  field=\"" + extraField + "\" class=\""+ extraField +" \" width=\"" + item.get("WIDTH")
					+ "\" style=\"text-align:" +getTextAlign("Text") + "\"");
			fields.append(" headerText=\"#{"+mlPrefix+item.get("PARAM_ID")+"_NM}\"   ");
			fields.append(" rendered=\"#{personalizeView.isRendered(tableId,'"+ extraField +"')}\"");
			if( "Y".equals(item.get("SORT_YN"))  ){
				fields.append(" sortBy=\"#{" + rowVar +"."+ extraField + "}\" ");
			}
			fields.append(">\n");
			Map extraItem = new HashMap();extraItem.putAll(item);extraItem.put("DATA_TYPE", "Text");
			fields.append( GenHelper.getInstance().getOutHtml(
					(String)item.get("INPUT_TYPE") ,
					(String)item.get("PARAM_ID") ,true,
					extraField ,
					rowVar,
					extraItem));
			fields.append("</p:column>\n");
		}

	}

}
