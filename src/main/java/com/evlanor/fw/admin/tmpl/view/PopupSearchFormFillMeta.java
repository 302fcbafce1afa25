/*
 * Search-area fill for popup screens: labels take the popup message prefix, and every input cell
 * is marked FOR_POPUP before the parent search rendering.
 */
package com.evlanor.fw.admin.tmpl.view;

import com.evlanor.fw.admin.tmpl.GenHelper;

import java.util.Map;

/**
 * 팝업화면의 검색 영역에 대한 처리<br>
 *
 */
public class PopupSearchFormFillMeta extends SearchFormFillMeta {


	@Override
	protected String getLabelMLPrefix(Map fragData, Map field) {
		field.put("POPUP_ID",fragData.get("POPUP_ID"));
		return GenHelper.getInstance().getGenConfig().getMLPopupPrefix(field);
	}

	@Override
	protected String getCellsHtml(String beanParam,Map fragData, Map field) throws Exception{
		// The flag is written into the caller's row, and the parent search cell then copies that
		// row.
		field.put("FOR_POPUP", "Y");
		return super.getCellsHtml(beanParam,fragData,field);
	}
}
