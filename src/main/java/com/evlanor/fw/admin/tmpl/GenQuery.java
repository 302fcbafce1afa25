/*
 * Walks each query type row of a page, loads that row's grid or form fields, and hands every
 * listed query kind with its chosen fields to an IGenQueryAction. getGridFieldList picks fields
 * for each kind by name prefix and marks primary keys as search fields. The field maps are shared
 * between kinds, so a SEARCH_YN set while handling one kind stays on the same map for the later
 * kinds of that row.
 */
package com.evlanor.fw.admin.tmpl;

import com.evlanor.fw.runtime.dao.BaseDAO;
import com.evlanor.fw.runtime.util.MapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GenQuery {
	//기본 Primary Key를 검색용(SEARCH_YN)으로 세팅
	private void addParentPKAsSearch(BaseDAO dao, String table, String parTable, List <Map> fields) throws Exception {
		if (parTable != null) {
			addPKAsSearch(dao, parTable, table, fields);
		}
	}
	
	public static void addPKAsSearch(BaseDAO dao, String table, List <Map> fields) throws Exception {
		addPKAsSearch(dao, table, null, fields);
	}
	
	/**
	 * For each key column of table, reuses a field matched on DB_FIELD_NM or appends a copy of the
	 * key info, then sets SEARCH_YN to Y. An unknown table leaves fields unchanged.
	 */
	public static void addPKAsSearch(BaseDAO dao, String table, String targetTable, List <Map> fields) throws Exception {
		TableHelper.TableInfo p = TableHelper.getInstance(dao).getTableInfo(table);
		if (p != null) {
			List <Map> pkList = p.getPkList();
			
			for (Map pkInfo : pkList) {
				Map already = MapUtil.getSameInList(fields, pkInfo, "DB_FIELD_NM");
				if (already == null) {
					already = new HashMap();
					already.putAll(pkInfo);
					if (targetTable != null) already.put("TABLE_NM", targetTable);
					fields.add(already);
				}
				already.put("SEARCH_YN", "Y");
			}
		}
	}
	
	private List getGridFieldList(BaseDAO dao, String table, String parTable, String kubun, List <Map> allFields) throws Exception {
		List result = new ArrayList();

		if (kubun.startsWith("list")) {
			result.addAll(allFields);
			addParentPKAsSearch(dao, table, parTable, result);
			return result;
		}

		// For write kinds, only fields with EDIT_YN Y or HIDDEN_YN N are kept, and no keys are
		// added.
		if (kubun.startsWith("insert") || kubun.startsWith("update") || kubun.startsWith("delete")) {
			for (Map m : allFields) {
				if ("Y".equals(m.get("EDIT_YN")) || "N".equals(m.get("HIDDEN_YN"))) {		//HIDDEN_YN이 'N'인 것을 추가
					result.add(m);
				}
			}
			return result;
		}

		result.addAll(allFields);					
		addPKAsSearch(dao, table, result);

		return result;
	}
	
	public void run(BaseDAO dao, Map map, IGenQueryAction action) throws Exception {
		List<Map> queryTypes =  dao.selectList(GenHelper.QUERY_NS + "selectAllQueryType", map );
		
		// SQL 생성기 클래스를 미리 로드해 확인
		GenHelper.getInstance().getSQLGenHelper((String)map.get("QUERY_GEN_KUBUN"));
			
		for(Map q : queryTypes) {
			
			if (q.get("TABLE_NM") == null || "".equals(q.get("TABLE_NM"))) {
				continue;
			}
			
			String inputQueryType = (String)q.get("INPUT_QUERY_TYPE");
			
			// Example: an INPUT_QUERY_TYPE of list,list_count contains list_count, so PAGING is Y
			// for every kind in that row.
			if(inputQueryType != null && inputQueryType.indexOf("list_count") >= 0  ) {
				q.put("PAGING", "Y");
			}else {
				q.put("PAGING", "N");
			}
			
			String queryKey = "selectFormInfo";
			
			if("grid".equals(q.get("FRAG_TYPE"))) {
				queryKey = "selectGridInfo";
			}
			
			List <Map> items = dao.selectList(GenHelper.QUERY_NS + queryKey , q );
			
			if(items.size() == 0 || inputQueryType == null) {continue;}
			
			// The set collapses duplicate kinds, so each kind runs once per row.
			Set <String>queryTypeSet = MapUtil.toSet(inputQueryType.split(","));
			
			for( String queryType : queryTypeSet){
				if (queryType.equals("") ) continue;
				List fields = getGridFieldList(dao, (String)q.get("TABLE_NM"), (String)q.get("PAR_TABLE_NM"), queryType, items);
				
				MapUtil.copyNotExist(map, q);

				action.doAction(queryType, q, fields);
			}
		}
	}
	
}
