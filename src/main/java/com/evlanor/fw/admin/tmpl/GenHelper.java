/*
 * Singleton that reads gen_config.properties once and maps configuration keys to generator
 * classes: input tags to IField objects, query kinds to ISQLGenHelper classes, and fragment types
 * to IFillMeta objects. Field objects are loaded by reflection the first time a tag is used and
 * are cached in tagMap, so the per-tag methods below all delegate to one shared object per tag.
 * SQL helpers, by contrast, are created anew on each request. The two static table prefixes are
 * read through getInstance while the class initializes, so they hold the properties as loaded then
 * and do not follow later changes to prop.
 */
package com.evlanor.fw.admin.tmpl;

import com.evlanor.fw.admin.tmpl.sql.CommonSQLGenHelper;
import com.evlanor.fw.admin.tmpl.sql.ISQLGenHelper;
import com.evlanor.fw.admin.tmpl.view.DetailFillMeta;
import com.evlanor.fw.admin.tmpl.view.FormFillMeta;
import com.evlanor.fw.admin.tmpl.view.GridFillMeta;
import com.evlanor.fw.admin.tmpl.view.GridFillMeta4HeaderGroup;
import com.evlanor.fw.admin.tmpl.view.PopupGridFillMeta;
import com.evlanor.fw.admin.tmpl.view.SearchFormFillMeta;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class GenHelper  {
	/**
	 * Set once by getInstance; no code here clears it.
	 */
	static GenHelper instance;
	/**
	 * Cache from tag to field object, filled by getField and shared by every caller of the
	 * singleton.
	 */
	Map <String, IField> tagMap = new HashMap <String, IField>();
	GenConfig config = new GenConfig();
	
	/**
	 * Public and mutable; getProp and the class lookups read it on each call, but the two static
	 * prefixes below take their values only once.
	 */
	public Properties prop = new Properties();
	public static String QUERY_NS = "sql.fw.SrcGen."; // 공통소스 생성 namespace, namespace를 다르게 쓰고 싶은 경우 다른 namespace를 지정 

	/**
	 * Synchronized so that concurrent first calls create a single instance.
	 */
	public static synchronized GenHelper getInstance() {
		if (instance == null) instance = new GenHelper();
		
		return instance;
	}
	/**
	 * Evaluated during class initialization, after QUERY_NS; with no prefix.table_name setting,
	 * the prefix is SWS.
	 */
	public static String TABLE_PREFIX =  getInstance().getProp("prefix.table_name","SWS");
	public static String PRGM_TABLE_PREFIX = getInstance().getProp("prefix.table_name_prgm","SEW");
	
	public GenConfig getGenConfig() {
		return config;
	}
	
	private GenHelper() {
		try (InputStream in = this.getClass().getClassLoader().getResourceAsStream("gen_config.properties")) {
			// A missing resource or an IOException, which is only printed, leaves the settings
			// empty, so lookups fall back to their defaults.
			if (in != null) prop.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A null type throws NullPointerException, and an unknown type throws Exception with the type
	 * in its message. For grid, HEADER_GROUP_YN equal to Y in fragData selects the header-group
	 * variant; a null fragData falls back to the plain grid.
	 */
	public IFillMeta getFillMeta(String type, Map fragData) throws Exception {
		if (type.equals("grid")) {
			
			if( fragData != null && "Y".equals(fragData.get("HEADER_GROUP_YN"))){
				return new GridFillMeta4HeaderGroup();
			}else{
				return new GridFillMeta();
			}
			
		} else if (type.equals("popup_grid")) {
			return new PopupGridFillMeta();
		} else if (type.equals("form")) {
			return new FormFillMeta();
		} else if (type.equals("info")) {
			return new DetailFillMeta();
		} else if (type.equals("search")) {
			return new SearchFormFillMeta();
		}
		
		throw new Exception(type + " not found");
	}
	
	/**
	 * Example: text becomes Text; only the first character changes, and an empty or null text
	 * throws.
	 */
	public static String toFirstUpper(String text) {
		return text.substring(0, 1).toUpperCase() + text.substring(1);
	}
	
	/**
	 * The class name comes from class.SQLGen.<cd> and defaults to CommonSQLGenHelper; a null cd
	 * just looks up class.SQLGen.null. Unlike getField, this makes a new instance on each call.
	 */
	public ISQLGenHelper getSQLGenHelper(String cd) throws Exception {
		String className = prop.getProperty("class.SQLGen." + cd, "com.evlanor.fw.admin.tmpl.sql.CommonSQLGenHelper");
		return (ISQLGenHelper)Class.forName(className).newInstance();
	}
	
	public IField getField(String tag) throws Exception {
		if (tag == null) throw new Exception("필드중에 입력종류 값이 없는 것이 존재합니다.");
		
		// Example: tag "text" loads com.evlanor.fw.admin.tmpl.field.TextField unless
		// class.Field.text is set. The instance is then reused for every later call with that tag.
		// If the load fails, nothing is cached.
		IField field = tagMap.get(tag);
		if (field == null) {
			String classNm = prop.getProperty("class.Field." + tag, "com.evlanor.fw.admin.tmpl.field." + toFirstUpper(tag) + "Field");
			field = (IField)Class.forName(classNm).newInstance();
			tagMap.put(tag, field);
		}
		return field;
	}
	
	/**
	 * Each method below resolves the tag through getField, so an unknown tag fails with the
	 * class-loading exception before the field is called.
	 */
	public String getExtraField(String tag, String dbFieldNm, Map param) throws Exception {
		IField field = getField(tag);
		return field.getExtraField(dbFieldNm, param);
	}
	
	public String getHtml(String tag, String id, String dbFieldNm, String valPrefix, Map fragData, Map prop) throws Exception {
		IField field = getField(tag);
		return field.getHtml(id, dbFieldNm, valPrefix, fragData, prop);
	}
	
	public String getHtmlInGrid(String tag, String id, String dbFieldNm, String valPrefix, Map fragData, Map prop) throws Exception {
		IField field = getField(tag);
		return field.getHtmlInGrid(id, dbFieldNm, valPrefix, fragData, prop);
	}
	
	public String getOutHtml(String tag, String id, String dbFieldNm, String valPrefix, Map prop) throws Exception {
		IField field = getField(tag);
		return field.getOutHtml(id, dbFieldNm, valPrefix, prop);
	}
	
	public String getOutHtml(String tag, String id, boolean includeId, String dbFieldNm, String valPrefix, Map prop) throws Exception {
		IField field = getField(tag);
		return field.getOutHtml(id, includeId, dbFieldNm, valPrefix, prop);
	}
	
	public String getProp(String key, String defaultVal) {
		return prop.getProperty(key, defaultVal);
	}
	
	public String getGridCellClass(String tag, Map item) throws Exception {
		IField field = getField(tag);
		return field.getGridCellClass(item);
	}
	
	public String getLabelFor(String tag, String paramId, Map item) throws Exception {
		IField field = getField(tag);
		return field.getLabelFor(paramId, item);
	}
	
	public String[] getWhereParamIds(String tag, String paramId, Map item) throws Exception {
		IField field = getField(tag);
		return field.getWhereParamIds(paramId, item);
	}
	
	/**
	 * Same lookup as getSQLGenHelper with cd popup, since both read the class.SQLGen.popup key
	 * with the same default.
	 */
	public ISQLGenHelper getPopupSQLGenHelper() throws Exception {
		String classNm = getProp("class.SQLGen.popup", CommonSQLGenHelper.class.getName());
		return (ISQLGenHelper)Class.forName(classNm).newInstance();
	}
	
	public String getCellEditorInGrid(String tag, String id, String dbFieldNm, String valPrefix, Map fragData, Map prop) throws Exception {
		IField field = getField(tag);
		return field.getCellEditorInGrid(id, dbFieldNm, valPrefix, fragData, prop);
	}
	
	

}
