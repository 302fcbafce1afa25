/*
 * Grid fill for popup screens: column headers use the popup message prefix keyed by POPUP_ID, and
 * search fields go to a PopupSearchFormFillMeta.
 */
package com.evlanor.fw.admin.tmpl.view;

import com.evlanor.fw.admin.tmpl.GenHelper;

import java.util.Map;

/**
 *	팝업 GRID 정보를 채워준다.<br>
 *
 */
public class PopupGridFillMeta extends GridFillMeta {

	@Override
	protected String getMLPrefix(Map pageInfo, Map item) {
		item.put("POPUP_ID",pageInfo.get("POPUP_ID"));
		return GenHelper.getInstance().getGenConfig().getMLPopupPrefix(item);
	}


	protected SearchFormFillMeta getSearchFormFillMeta() {
		return new PopupSearchFormFillMeta();
	}

}
