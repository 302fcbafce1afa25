package com.evlanor.fw.admin.tmpl;

import java.util.Map;

/**
 * GenHelper shares one instance per tag across all calls, so implementations should keep no
 * per-call state.
 */
public interface IField {
	
	/** 
	 * 입력모드가 아닌 일반모드에서 사용됨 
	 * */
	public abstract String getOutHtml(String id, String dbFieldNm, String valPrefix, Map prop);
	/** 
	 * isSubQuery 필드에의해서 TABLE_NM이 바뀔 수 있는데 id에 테이블명이 없는 것이 필요하는 경우로 이 함수가 사용됨. 
	 * */
	public abstract String getOutHtml(String id, boolean includeId, String dbFieldNm, String valPrefix, Map prop);
	
	public abstract String getHtml(String id, String dbFieldNm, String valPrefix, Map fragData, Map prop) throws Exception ;
	
	public abstract String getQueryWhereSearch(Map item);
	
	public abstract String[] getWhereParamIds(String paramId, Map item);

	public abstract String getInputProp(String key);
	
	/** 추가적인 필드. 즉 별명필드등 */
	public abstract String getExtraField(String dbFieldNm, Map param);
	
	public abstract String getHtmlInGrid(String id, String dbFieldNm, String valPrefix, Map fragData, Map prop) throws Exception;
	
	public abstract String getGridCellClass(Map item);

    public abstract String getLabelFor(String paramId, Map item);
    
	public abstract String getCellEditorInGrid(String id, String dbFieldNm, String valPrefix, Map fragData, Map prop) throws Exception;

}
