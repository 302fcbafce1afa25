/*
 * Caches table metadata for code generation in a map from table name to TableInfo, filled by the
 * selectAllTables query, with parent and child links. Each table's column rows are fetched the
 * first time they are asked for. getTableInfo is the usual entry point: it loads the whole map
 * when empty, queries a single missing table, and then loads that table's columns once. One shared
 * instance and one static DAO serve all callers.
 */
package com.evlanor.fw.admin.tmpl;

import com.evlanor.fw.runtime.dao.BaseDAO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TableHelper {
	static TableHelper instance;
	static BaseDAO dao;
	/**
	 * Each call replaces the shared DAO, so every later query uses the DAO of the most recent
	 * caller.
	 */
	public static synchronized TableHelper getInstance(BaseDAO dao) throws Exception{
		if(instance == null) {
			instance = new TableHelper();
		}
		instance.dao = dao;
		return instance;
	}
	
	/**
	 * Gives the 1-based key position of a column row. It returns -1 when PK_SEQ is missing, zero
	 * or negative, and PK_SEQ must be a BigDecimal or the cast fails.
	 */
	public static int getPKSeq(Map m) {
		if(m.get("PK_SEQ")==null) {
			return -1;
		}
		if(((BigDecimal)m.get("PK_SEQ")).intValue() > 0) {
			return ((BigDecimal)m.get("PK_SEQ")).intValue();
		}
		return -1;
	}

	
	// 해당 테이블의 컬럼정보를 setting
	protected void setFieldInfo(String table , TableInfo info) throws Exception{
		Map param = new HashMap();
		param.put("TABLE_NM", table);
		
		List<Map> fieldList = dao.selectList(GenHelper.QUERY_NS+"selectFieldsByTable", param);
		
		if(info == null) return;
		
		info.setExistFieldsInfo(true);
		info.setFields(fieldList);
	}
	
	public Map<String, String> getPks(String table) throws Exception{
		TableInfo info = getTableInfo(table);
		if(info!=null)
			return info.getPks();
		return null;
	}
	
	/**
	 * Unlike TableInfo.getPks, this builds a HashMap, so the key columns come back in no fixed
	 * order.
	 */
	public Map<String, String> getPks(List<Map> fields) throws Exception{
		Map<String,String> pks=new HashMap<String, String>();
		for(Map f:fields) {
			if(TableHelper.getPKSeq(f)>0) {
				pks.put((String)f.get("DB_FIELD_NM"), (String)f.get("PARAM_ID"));
			}
		}
		return pks;
	}
	
	public String getLastPk(String table) throws Exception{
		TableInfo info = getTableInfo(table);
		if(info!=null)
			return info.getLastPK();
		return null;
	}
	
	

	Map<String, TableInfo> tableMap;
	
	public TableInfo getTableInfo(String table) throws Exception{
		// An empty map counts as not loaded, so if the query finds no tables, the full query runs
		// again on each call.
		if(tableMap == null || tableMap.size() == 0) {
			loadTableInfo();
		}
		if(tableMap.get(table) == null) {
			// A missing name is fetched on its own, and such entries are not added to their
			// parent's child set, because only loadTableInfo builds those links.
			getTableInfoNotExistThenFromDB(true, table);
		}
		TableInfo info = tableMap.get(table);
		// The flag set by setFieldInfo means the column rows are queried once per entry.
		if(info!=null && !info.isExistFieldsInfo())
			setFieldInfo(table, info);
		
		return info;
		
	}
	
	
	public List<String> getDescendantTable(String table) {
		List<String> result = new ArrayList<String>();
		getDescendantTable(result ,table);
		return result;
	}
	/**
	 * Depth first, with each level's children added before recursing. For A with children B and C,
	 * and B with child D, the result holds B and C in set order, then D. The map must already be
	 * loaded.
	 */
	private void getDescendantTable(List<String> result , String table) {
		TableInfo info = tableMap.get(table);
		if(info != null) {
			Set<String> c= info.getChild();
			if(c != null && c.size() > 0) {
				result.addAll(c);
				for(String c1 : c) {
					getDescendantTable(result , c1);
				}
			}
		}
	}
	
	/**
	 * Only the named entry and its link from the parent are removed; its descendants stay in the
	 * map.
	 */
	public void deleteTableInfo(String table , String parent) {
		if(tableMap == null) return;
		tableMap.remove(table);
		TableInfo p =  tableMap.get(parent);
		if(p != null) {
			p.removeChild(table);
		}
	}
	
	
	String queryns = "sql.fw.SrcGen.";
	
	public TableInfo getTableInfoNotExistThenFromDB(boolean isReload, String tableNm) throws Exception{
		TableInfo table = null;
		// With isReload false, a cached entry is returned without a query. In both cases tableMap
		// must already be loaded.
		if(!isReload) {
			table = tableMap.get(tableNm);
			if(table != null) return table;
		}
		Map p = new HashMap();
		p.put("TABLE_NM", tableNm);
		
		List<Map> tableList = dao.selectList(GenHelper.QUERY_NS+"selectAllTables", p);
		
		if(tableList == null || tableList.size() == 0) return null;
		
		// Every returned row replaces its cached entry, which drops any column rows already loaded
		// for it. The result is null if the rows do not include tableNm.
		for(Map t : tableList) {
			String parent = (String)t.get("PAR_TABLE_NM");
			table = new TableInfo((String)t.get("REAL_TABLE_NM") ,(String)t.get("TABLE_NM") , parent);
			tableMap.put((String)t.get("TABLE_NM"), table);
		}
		return tableMap.get(tableNm);
	}
	
	public void loadTableInfo() throws Exception{
		// Replaces the whole cache. Each table is then added to its parent's children.
		tableMap = new HashMap<String, TableInfo>();
		List<Map> tableList = dao.selectList(GenHelper.QUERY_NS+"selectAllTables", new HashMap());
		for(Map t : tableList) {
			String parent = (String)t.get("PAR_TABLE_NM");
			tableMap.put((String)t.get("TABLE_NM"), new TableInfo((String)t.get("REAL_TABLE_NM") , (String)t.get("TABLE_NM") , parent));
		}
		// A second pass is needed because a parent row may come after its child in the query
		// result.
		for(TableInfo info : tableMap.values()) {
			TableInfo p = tableMap.get(info.parent);
			if(p != null) p.addChild(info.getTableNm());
		}
	}
	

	public class TableInfo {
		boolean existFieldsInfo = false;
		String realTableNm = null;
		String tableName;// table alias
		String parent;
		Set<String> child;
		List<Map> fields;

		
		public String getTableNm() {
			return this.tableName;
		}
		
		public String getRealTableNm() {
			return this.realTableNm;
		}
		
		public void setRealTableNm(String realTableNm) {
			this.realTableNm = realTableNm;
		}
		
		public TableInfo(String realTableNm, String tableNm , String parent ) {
			if("".equals(parent)) parent= null;
			this.parent = parent;
			this.realTableNm = realTableNm;
			this.tableName = tableNm;
			child = new HashSet<String>();
			fields = new ArrayList<Map>();
		}
		
		public List<Map> getFields(){
			return fields;
		}
		
		public void setFields(List<Map> fields) {
			this.fields = fields;
		}
		
		/**
		 * Picks the column with the highest PK_SEQ, and ties keep the earlier column. It returns
		 * null when no column is a key, since -1 never beats the start value.
		 */
		public String getLastPK() {
			int lastpkseq=-1;
			String lastPKField=null;
			for(Map f:fields) {
				int seq=TableHelper.getPKSeq(f);
				if(seq>lastpkseq) {
					lastPKField=(String)f.get("DB_FIELD_NM");
					lastpkseq=seq;
				}
			}
			
			
			return lastPKField;
		}
		
		public Map<String, String> getPks(){
			Map pks = new LinkedHashMap();
			for(Map f:fields) {
				if(TableHelper.getPKSeq(f)>=1) {
					pks.put(f.get("DB_FIELD_NM"), f.get("PARAM_ID"));
				}
			}
			return pks;
		}
		
		public List<Map> getPkList(){
			List pks = new ArrayList();
			for(Map f:fields) {
				if(TableHelper.getPKSeq(f)>=1) {
					pks.add(f);
				}
			}
			return pks;
		}

		public void addChild(String tbl) {
			this.child.add(tbl);
		}
		public void setParent(String parent) {
			this.parent = parent;
		}
		public void removeChild(String c) {
			this.child.remove(c);
		}

		public Set<String> getChild() {
			return child;
		}

		public void setChild(Set<String> child) {
			this.child = child;
		}
		
		public Map<String, String> getDefaultValMap(){
			return getDefaultValMap(this.fields);
		}
		
		/**
		 * Builds values for inlining into generated source, keyed by PARAM_ID. Number columns keep
		 * the raw text and other types get double quotes, so 10 stays 10 while abc becomes "abc".
		 * Null and empty defaults are skipped.
		 */
		public Map<String, String> getDefaultValMap(List<Map> fields){
			Map<String,String> defaultValMap=new HashMap<String, String>();
			for(Map field : fields) {
				String defaultVal = (String)field.get("DEFAULT_VAL");
				if(defaultVal!=null && !"".equals(defaultVal)) {
					if("Number".equals(field.get("INPUT_TYPE"))) {
						defaultValMap.put((String)field.get("PARAM_ID"),defaultVal);
					}else{
						defaultValMap.put((String)field.get("PARAM_ID"),"\""+defaultVal+"\"");
					}
					
				}
			}
			return defaultValMap;
		}
		
		public Map<String, String> getCodeMap() throws Exception{
			return getCodeMap(this.fields);
		}
		
		/**
		 * A column is included only when the field type for its INPUT_TYPE is an ICodeField and
		 * its INPUT_PROP yields a non-empty value. The map goes from DB_FIELD_NM to that value.
		 */
		public Map<String, String> getCodeMap(List<Map> fields) throws Exception{
			Map<String,String> codeMap = new HashMap<String, String>();
			for(Map field : fields) {
				IField iField=GenHelper.getInstance().getField((String)field.get("INPUT_TYPE"));
				String inputProp=iField.getInputProp((String)field.get("INPUT_PROP"));
				if((iField instanceof ICodeField) && inputProp!=null && !"".equals(inputProp)) {
					codeMap.put((String)field.get("DB_FIELD_NM"), inputProp);
				}
			}
			return codeMap;
		}
		
		public List<String> getAutoCompleteFields() {
			return getAutoCompleteFields(this.fields);
		}
		
		public List<String> getAutoCompleteFields(List<Map> fields) {
			List<String> result=new ArrayList<String>();
			for(Map field : fields) {
				if("Y".equals(field.get("AUTOCOMPLETE_YN"))) {
					result.add((String)field.get("DB_FIELD_NM"));
				}
			}
			return result;
		}

		public boolean isExistFieldsInfo() {
			return existFieldsInfo;
		}

		public void setExistFieldsInfo(boolean existFieldsInfo) {
			this.existFieldsInfo = existFieldsInfo;
		}
	};
}
