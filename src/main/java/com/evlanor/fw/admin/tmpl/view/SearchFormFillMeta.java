package com.evlanor.fw.admin.tmpl.view;

import com.evlanor.fw.admin.tmpl.GenHelper;
import com.evlanor.fw.runtime.dao.BaseDAO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FIELDS_DEF를 분석해서 SEARCH AREA에서 나열하는 HTML태그 Fragment를 만들어 넣어준다.<br>
 * 
 *
 */
public class SearchFormFillMeta extends FormFillMeta{
	
	@Override
	protected String getBeanParam(Map<String, Object> fragData)throws Exception {
		return GenHelper.getInstance().getGenConfig().getBeanSearchParamStr(fragData);
	}
	
	/**
	 * Left empty so that fill never starts another search form from inside a search form, which
	 * would recurse without end.
	 */
	protected void fillSearchArea(BaseDAO pdao, List<Map> itemList, Map targetMap) throws Exception{}
	
	protected String getInputParamId(String paramId) {
		// For example, USER_ID becomes S_USER_ID, which keeps search inputs apart from form
		// inputs.
		return "S_"+paramId;
	}

	protected String targetKey()throws Exception {
		return GenHelper.getInstance().getGenConfig().getVars("FIELDS_SEARCH");
	}

	/**
	 * This removes REQUIRED_YN from the shared field map itself, not from a copy.
	 */
	protected String getCellLabel(Map fragData,Map field) throws Exception{
		field.remove("REQUIRED_YN");//검색 영역에서는 필수라은 항목을 가질 수 없다.
		return super.getCellLabel(fragData,field);
	}

	
	protected String getCellsHtml(String beanParam,Map fragData, Map field_org) throws Exception{
		// Works on a copy so the removals below do not reach the item used by other fragments.
		Map field = new HashMap();
		field.putAll(field_org);
		field.remove("REQUIRED_YN");//검색 영역에서는 필수라은 항목을 가질 수 없다.
		field.remove("IU_KUBUN");//검색 영역에서는 편집항목을 가질 수 없다.
		field.remove("PK_SEQ");//검색 영역에서는 PK항목을 가질 수 없다.
		
		// AUTOCOMPLETE_YN replaces the configured input type only in the search area.
		if( "Y".equals(field.get("AUTOCOMPLETE_YN")) ){
			field.put("INPUT_TYPE", "autoComplete");
		}
		return super.getCellsHtml(beanParam,fragData,field);
	}


}
