/*
 * Writes a page's web files from velocity templates: first one file per fragment, then the main
 * file, each rendered with a map as template context. generate must run first, because it stores
 * the DAO that generateFrags, generateMain and generateOneFrag read. generateFrags links fragments
 * through their parent tables to build each fragment's SUB_GRID. getPopupInfo groups popup rows
 * into per-field maps holding MAPPING_INFO and INPUT_INFO. The page map is shared and filled along
 * the way with FILE_FIELDS, ALL_NOT_EDITABLE, FRAGS, FRAG_LIST, ALL_POPUPS and ALL_POPUP_FIELDS.
 */
package com.evlanor.fw.admin.tmpl.gen;

import com.evlanor.fw.admin.tmpl.GenFromVelocity;
import com.evlanor.fw.admin.tmpl.GenHelper;
import com.evlanor.fw.admin.tmpl.IFillMeta;
import com.evlanor.fw.admin.tmpl.IGen;
import com.evlanor.fw.runtime.dao.BaseDAO;
import com.evlanor.fw.runtime.util.MapUtil;

import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Generates the view of a page.
 */
public class ViewGen extends AbstractGen implements IGen {
	
	/**
	 * Set by generate and read by the other generating methods; it stays null until generate has
	 * run.
	 */
	BaseDAO pdao;
	GenFromVelocity gen = new GenFromVelocity();

	public ViewGen() throws Exception {
		super();
	}

	
	/* 
	 * Generates the fragments of the page and then its main file.
	 */
	public void generate(BaseDAO pdao, Map page) throws Exception {
		this.pdao = pdao;

		String path = GenHelper.getInstance().getGenConfig().getWebDir(page);

		// file fields of the page
		page.put("FILE_FIELDS", pdao.selectList(GenHelper.QUERY_NS+"selectFileField", page));
		
		List fragList = generateFrags(path, page);

		// main file
		String fileName = GenHelper.getInstance().getGenConfig().getWebMainFileName(page);
		page.put("FRAG_LIST", fragList);
		generateMain(path + fileName, page);
		
	}
	
	/**
	 * Appends "mainForm:fragId" to the comma-separated list kept under the parent table, so
	 * fragments F1 and F2 under table T give "mainForm:F1,mainForm:F2". Fragments with a null or
	 * empty parent table are skipped.
	 */
	private void addChildFragMap(Map childFragMap,String parTable,String fragId) {
		if(parTable!=null && !parTable.equals("")) {
			String childSub = (String)childFragMap.get(parTable);
			if(childSub==null) {
				childSub = "mainForm:" + fragId;
			} else {
				childSub += ",mainForm:" + fragId;
			}
			childFragMap.put(parTable, childSub);
		}
	}
	
	/**
	 * Records tableId as a child of parTable. There is no empty check here, so top-level tables
	 * are gathered under a null key, which HashMap allows.
	 */
	private void addChildTableMap(Map tableMap,String parTable,String tableId) {
		List child = (List)tableMap.get(parTable);
		if(child==null) {
			child = new ArrayList();
			tableMap.put(parTable, child);
		}
		child.add(tableId);
	}
	
	/**
	 * Generates one file per fragment of the page.
	 * @param path directory of the files
	 * @param map page data
	 * @return the fragment list
	 */ 
	protected List<Map> generateFrags(String path, Map map) throws Exception {
		List<Map> fragList = pdao.selectList(GenHelper.QUERY_NS+"selectFragList", map);
		// ALL_NOT_EDITABLE is "Y" when no fragment is editable
		Set fragSet = new HashSet();
		boolean isAllNotEditable = true;
		Map childFragMap = new HashMap();
		Map tableMap = new HashMap();
		for(Map fragData : fragList) {
			if(isAllNotEditable) {
				if("Y".equals(fragData.get("EDIT_YN"))) {
					isAllNotEditable = false;
				}
			}
			fragSet.add(fragData.get("FRAG_ID"));
			addChildTableMap(tableMap, (String)fragData.get("PAR_TABLE_NM"), (String)fragData.get("TABLE_NM"));
			addChildFragMap(childFragMap, (String)fragData.get("PAR_TABLE_NM"), (String)fragData.get("FRAG_ID"));
		}
		map.put("ALL_NOT_EDITABLE", isAllNotEditable?"Y":"N");
		map.put("FRAGS", fragSet);

		// This runs as a second pass because SUB_GRID needs childFragMap and tableMap built from
		// every fragment, which the first loop finishes only at its end.
		for(Map fragData : fragList) {
			MapUtil.copyNotExist(map, fragData);
			fragData.put("SUB_GRID", getSubGridList((String)fragData.get("TABLE_NM"), childFragMap, tableMap));
			fragData.put("TABLE_NM_VAR", GenHelper.getInstance().getGenConfig().getBeanPropName((String)fragData.get("TABLE_NM")));
			generateOneFrag(path, fragData);
		}
		
		return fragList;
	}

	/*
	 *  Collects the sub grid fragments of a table and of its child tables, recursively.
	 */
	private String getSubGridList(String tableNm, Map childFragMap, Map<String, List> tableMap) {
		// Recursively joins the fragment list of this table with those of its child tables. For
		// example, with A->"mainForm:F1" and B->"mainForm:F2", and tables A->[B] and B->[C], a
		// call for A returns "mainForm:F1,mainForm:F2".
		String result = (String)childFragMap.get(tableNm);
		if(tableMap.get(tableNm)!=null) {
			List<String> child = tableMap.get(tableNm);
			for(String c:child) {
				String t = getSubGridList(c, childFragMap, tableMap);
				if(t!=null) {
					result += "," + t;
				}
			}
		}
		return result;
	}

	/*
	 *  Puts key/val into the map stored under kubun in dest, creating that map if missing.
	 */ 
	private void addMap(Map dest, String kubun, Object key, Object val) {

		Map map = (Map) dest.get(kubun);
		if(map==null) {
			map = new HashMap();
			dest.put(kubun, map);
		}
		map.put(key, val);
	}
	
	/**
	 * Each field id gets one entry, which copies every column of the first row seen. MAPPING_INFO
	 * maps the id to IN_DB_FIELD_NM and id_NM to OUT_DB_FIELD_NM when the latter is present.
	 * INPUT_INFO maps "keyword" to the id.
	 */
	private void addMap4PopupSel(Map all_popupMaps,String id,Map m) {
		Map t = (Map)all_popupMaps.get(id);
		if(t==null) {
			t = new HashMap();
			t.putAll(m);
			t.put("ID", id);
			all_popupMaps.put(id, t);
		}
		addMap(t,"MAPPING_INFO",id,m.get("IN_DB_FIELD_NM"));
		if(m.get("OUT_DB_FIELD_NM") != null && !"".equals(m.get("OUT_DB_FIELD_NM"))) {
			addMap(t,"MAPPING_INFO",id+"_NM",m.get("OUT_DB_FIELD_NM"));
		}
		addMap(t,"INPUT_INFO","keyword",id);

	}
	/**
	 * Adds the popup information to the map.
	 * @param all_popups
	 * @param map
	 */
	protected void getPopupInfo(List<Map> all_popups,Map map) {
		Map all_popupFields = new HashMap();
		Map unique_popupMaps = new HashMap();

		// First pass: each popup id whose row is of type popupSel or popup is mapped to that row's
		// ORG_FIELD_NM. A later row with the same popup id overwrites the earlier one.
		Map popupSelIds = new HashMap();
		Set popupIds = new HashSet();
		for(Map m:all_popups) {
			popupIds.add(m.get("POPUP_ID").toString());
			if("popupSel".equals(m.get("INPUT_TYPE"))) {
				popupSelIds.put(m.get("POPUP_ID"), m.get("ORG_FIELD_NM"));
			}else if("popup".equals(m.get("INPUT_TYPE"))) {
				popupSelIds.put(m.get("POPUP_ID"), m.get("ORG_FIELD_NM"));		
			}
		}
		// Second pass: a popupSel row gets its own entry keyed by its field name, with an "S_"
		// prefix for search. The other rows of such a popup are merged into the entry of the field
		// recorded in the first pass.
		for(Map m:all_popups) {
			String id = m.get("POPUP_ID").toString();
			if("popupSel".equals(m.get("INPUT_TYPE"))) {
				if("Y".equals(m.get("EDIT_YN"))) {
					addMap4PopupSel(all_popupFields,(String)m.get("ORG_FIELD_NM"),m);
				}
				if("Y".equals(m.get("SEARCH_YN"))) {
					addMap4PopupSel(all_popupFields,"S_" + m.get("ORG_FIELD_NM"),m);
				}
			} else if(popupSelIds.get(m.get("POPUP_ID"))!=null) {
				if("Y".equals(m.get("SEARCH_YN"))) {
					id = "S_" + popupSelIds.get(m.get("POPUP_ID"));
					addMap4Popup(true, all_popupFields, id, m);
				}
				if("Y".equals(m.get("EDIT_YN"))) {
					id =(String)popupSelIds.get(m.get("POPUP_ID"));
					addMap4Popup(false, all_popupFields, id, m);
				}
			}else {
				if(!popupIds.contains(id)) {
					continue;
				}
				if("Y".equals(m.get("SEARCH_YN"))) {
					addMap4Popup(true,all_popupFields,"S_"+id,m);
				}
				if("Y".equals(m.get("EDIT_YN"))) {
					addMap4Popup(false,all_popupFields,id,m);
				}
			}
			// Keeps the last row seen for each POPUP_ID, so ALL_POPUPS holds one row per popup.
			unique_popupMaps.put(m.get("POPUP_ID"), m);
		}
		map.put("ALL_POPUPS", unique_popupMaps.values());
		map.put("ALL_POPUP_FIELDS", all_popupFields.values());
	}

	/**
	 * Generates the main file of the page.
	 * @param path	path of the file
	 * @param map page data
	 */
	protected void generateMain(String path, Map map) throws Exception {
		Writer writer = writerHelper.getWriter(path);
		getPopupInfo(pdao.selectList(GenHelper.QUERY_NS + "selectPopupByPage",map),map);
		try {
			gen.generate((String)map.get("TMPL_PATH"), writer, map);
		} finally {
			writerHelper.close(writer);
		}
	}

	/**
	 * Adds the mapping and input information of a popup field.
	 * @param isSearch
	 * @param all_popupMaps
	 * @param id
	 * @param m
	 */
	protected void addMap4Popup(boolean isSearch, Map all_popupMaps, String id, Map m) {
		// For example, ORG_FIELD_NM "CUST", OUT_DB_FIELD_NM "CUST_NM", IN_DB_FIELD_NM "CUST_CD"
		// and isSearch true give MAPPING_INFO {"S_CUST":"CUST_NM"} and INPUT_INFO
		// {"CUST_CD":"S_CUST"}. Null or empty column values are skipped.
		Map t = (Map)all_popupMaps.get(id);
		if(t==null) {
			t = new HashMap();
			t.putAll(m);
			t.put("ID", id);
			all_popupMaps.put(id, t);
		}
		String orgFieldNm = (String)m.get("ORG_FIELD_NM");
		if(isSearch) {
			orgFieldNm = "S_" + orgFieldNm;
		}
		if(!"".equals(m.get("OUT_DB_FIELD_NM")) && m.get("OUT_DB_FIELD_NM")!=null) {
			addMap(t,"MAPPING_INFO",orgFieldNm,m.get("OUT_DB_FIELD_NM"));
		}
		if(!"".equals(m.get("IN_DB_FIELD_NM")) && m.get("IN_DB_FIELD_NM")!=null) {
			addMap(t,"INPUT_INFO",m.get("IN_DB_FIELD_NM"),orgFieldNm);
		}
	}
	
	/**
	 * The meta chosen by FRAG_TYPE fills fragData before the FRAG_PATH template renders it, so the
	 * template sees the filled values.
	 */
	protected void generateOneFrag(String path, Map fragData) throws Exception {
		String fileName = GenHelper.getInstance().getGenConfig().getWebFragFileName(fragData);
		IFillMeta meta = GenHelper.getInstance().getFillMeta((String)fragData.get("FRAG_TYPE"), fragData);
		meta.fill(pdao, fragData);

		Writer writer = writerHelper.getWriter(path + fileName);
		System.out.println(fragData);
		// template based file generation
		try {
			gen.generate((String)fragData.get("FRAG_PATH"), writer, fragData);
		} finally {
			writerHelper.close(writer);
		}
	}
}
