/*
 * Fills the target map with DETAIL_INFO rows and a form-style table whose input cells show
 * read-only output markup.
 */
package com.evlanor.fw.admin.tmpl.view;

import com.evlanor.fw.admin.tmpl.GenHelper;
import com.evlanor.fw.runtime.dao.BaseDAO;

import java.util.List;
import java.util.Map;

/**
 *	DETAIL_INFO 정보를 채워준다.<br>
 *
 */
public class DetailFillMeta extends FormFillMeta {


	public List<Map> fill(BaseDAO tdao, Map targetMap)throws Exception{
		List<Map> list = tdao.selectList(GenHelper.QUERY_NS+"selectDetailInfo",targetMap);
		fill(tdao, list, targetMap);
		return list;
	}


	/**
	 * Passes PARAM_ID unchanged and ignores HIDDEN_YN, unlike the parent form cell, and uses
	 * getOutHtml rather than getHtml.
	 */
	protected String getCellsHtml(String valPrefix,Map fragData, Map field) throws Exception{
		return GenHelper.getInstance().getOutHtml(
				(String)field.get("INPUT_TYPE") ,
				(String)field.get("PARAM_ID") ,
				(String)field.get("DB_FIELD_NM") ,
				valPrefix,
				field) + "\n";
	}
}
