/*
 * Keeps program and page fragment rows in step through the DAO. updatePrgm reinserts fragments
 * when the template changes, insertFrags and copyFrags create fragments for a program, and
 * updateFrag rebuilds a fragment's grid or form field rows when its table changes. New
 * PAGE_FRAG_ID values start at the current time in milliseconds and rise by one per row within a
 * call.
 */
package com.evlanor.fw.admin.tmpl;

import com.evlanor.fw.runtime.dao.BaseDAO;
import com.evlanor.fw.runtime.util.MapUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageHelper {
	BaseDAO dao;
	
	String[] notDisplayField = { "_TABLE_TITLE_" };
	/**
	 * Built once per helper from the namespace.base property plus .admin.prgm.Prgm.
	 */
	String QUERY_NS = GenHelper.getInstance().getProp("namespace.base", "com.sebang.sis.sew") + ".admin.prgm.Prgm.";
	
	public PageHelper(BaseDAO dao) {
		this.dao = dao;
	}
	
	public void updatePrgm(Map selRow) throws Exception {
		
		// The program row must exist, since a null result fails at the TMPL_ID comparison.
		Map oldProgInfo = dao.selectOne(QUERY_NS + "selectByPrimaryKey_" + GenHelper.PRGM_TABLE_PREFIX + "_PRGM", selRow);
		
		// Only a changed TMPL_ID triggers the fragment copy; the program row is updated in either
		// case.
		if (!MapUtil.isSame(selRow.get("TMPL_ID"), oldProgInfo.get("TMPL_ID"))) {
			dao.insert(QUERY_NS + "update_TMPL_ID_" + GenHelper.TABLE_PREFIX + "_PAGE_FRAG", selRow);
			
			List <Map> list = dao.selectList("list_All_" + GenHelper.TABLE_PREFIX + "_PAGE_FRAG", selRow);
			
			Map fragParam = new HashMap();
			fragParam.putAll(selRow);
			
			// Example: for three rows and a start of 1000, the new ids are 1000, 1001 and 1002.
			long idx = System.currentTimeMillis();
			for (Map m : list) {
				m.put("PAGE_FRAG_ID", idx++);
				// fragParam is reused, so a key from an earlier row stays unless a later row
				// overwrites it.
				fragParam.putAll(m);
				dao.insert(QUERY_NS + "insert_" + GenHelper.TABLE_PREFIX + "_PAGE_FRAG", fragParam);
			}
			
			// Runs after the new fragments are inserted, with the old program row as its
			// parameter.
			dao.insert(QUERY_NS + "deleteBy_TMPL_ID_" + GenHelper.TABLE_PREFIX + "_PAGE_FRAG", oldProgInfo);
		}

		dao.update(QUERY_NS + "update_" + GenHelper.PRGM_TABLE_PREFIX + "_PRGM", selRow);
	}
	
	public void insertFrags(Map selRow) throws Exception {
		
		List <Map> list = dao.selectList(QUERY_NS + "list_All_SWS_PAGE_FRAG", selRow);
		
		long idx = System.currentTimeMillis();
		for (Map m : list) {
			m.put("PAGE_FRAG_ID", idx++);
			// Each fragment takes the program id and the user keys from selRow, and a CELLS_CNT of
			// 4.
			MapUtil.copy(selRow, m, new String[] {"PRGM_ID", "_USER_IP_", "_USER_ID_", "_USER_PGM_"});
			m.put("CELLS_CNT", 4);
			dao.insert(QUERY_NS + "insert_" + GenHelper.TABLE_PREFIX + "_PAGE_FRAG", m);
		}
	}
	
	public void copyFrags(Map selRow, Object fromId, Object toId) throws Exception {
		
		Map param = new HashMap();
		param.put("PRGM_ID", fromId);
		List <Map> list = dao.selectList(QUERY_NS + "list_" + GenHelper.TABLE_PREFIX + "_PAGE_FRAG_4copy", param);
		
		long idx = System.currentTimeMillis();
		for (Map m : list) {
			// The source id is saved before it is replaced, so the copy statements below receive
			// both the old and the new id.
			m.put("PAGE_FRAG_ID_OLD", m.get("PAGE_FRAG_ID"));
			MapUtil.copy(selRow, m, new String[] {"_USER_IP_", "_USER_ID_", "_USER_PGM_"});
			m.put("PRGM_ID", toId);
			m.put("PAGE_FRAG_ID", idx++);
			dao.insert(QUERY_NS + "insert_" + GenHelper.TABLE_PREFIX + "_PAGE_FRAG", m);
			// Form fragments copy form rows; any other type copies grid rows.
			if ("form".equals(m.get("FRAG_TYPE"))) {
				dao.update(QUERY_NS + "copy_" + GenHelper.TABLE_PREFIX + "_PAGE_FRAG_FORM", m);
			} else {
				dao.update(QUERY_NS + "copy_" + GenHelper.TABLE_PREFIX + "_PAGE_FRAG_GRID", m);
			}
		}
	}

	
	public void updateFrag(Map fragInfo) throws Exception {
		Object pageFragId = fragInfo.get("PAGE_FRAG_ID");
		String tableNm = (String)fragInfo.get("TABLE_NM");
		Map param = new HashMap();
		param.putAll(fragInfo);
		param.put("PAGE_FRAG_ID", pageFragId);
		
		Map oldFragInfo = dao.selectOne(QUERY_NS + "selectByPrimaryKey_"   + GenHelper.TABLE_PREFIX + "_PAGE_FRAG", param);
		// The stored fragment must exist, and its stored FRAG_TYPE, not the incoming one, chooses
		// between the grid and form tables.
		String fragType = (String)oldFragInfo.get("FRAG_TYPE");
				
		// Field rows are rebuilt only when TABLE_NM differs from the stored value; otherwise only
		// the fragment row is updated at the end.
		if (!MapUtil.isSame(oldFragInfo.get("TABLE_NM"), tableNm)) {
			param.put("TABLE_NM", tableNm);
			TableHelper.TableInfo info = null;
			if (tableNm != null && !"".equals(tableNm)) {
				info = TableHelper.getInstance(dao).getTableInfo(tableNm);
				// Checked before any delete, so an unknown table leaves the existing field rows in
				// place.
				if (info == null) {
					throw new Exception("TABLE(" + tableNm + ") not exist");
				}
			}
			
			if ("grid".equals(fragType)) {
				dao.delete(QUERY_NS + "delete_" + GenHelper.TABLE_PREFIX + "_PAGE_FRAG_GRID_byPageFragId", param);
			} else {
				dao.delete(QUERY_NS + "delete_" + GenHelper.TABLE_PREFIX + "_PAGE_FRAG_FORM_byPageFragId", param);
			}
			
			if (info != null) {
				
				Map pks = info.getPks();
				List <Map> fields = info.getFields();
				int idx = 1;
				Object titleFieldId = null;
				
				for (Map f : fields) {
					String fieldNm = (String)f.get("DB_FIELD_NM");
					
					if (Arrays.binarySearch(notDisplayField, fieldNm) >= 0) continue;
					
					if (fieldNm.equals("_TABLE_TITLE_")) {
						titleFieldId = f.get("FIELD_ID");
					}
					
					param.put("FIELD_ID", f.get("FIELD_ID"));
					
					param.put("SEARCH_YN", "N");
					param.put("COLSPAN",   2);
					
					// With paging on, the columns are made unsortable.
					if ("Y".equals(fragInfo.get("PAGING_YN"))) {
						param.put("SORT_YN",   "N");
					} else {
						param.put("SORT_YN",   "Y");
					}
					
					param.put("HIDDEN_YN", "N");
					param.put("DISPLAY_YN","Y");
					param.put("IU_KUBUN",  "");
					
					// Example: if getPks has size 2 and getPKSeq gives 1 and 2 for the key
					// columns, the first key gets ODR 1 and WIDTH -1 and is skipped in a form. The
					// second key gets ODR 2, WIDTH 100 and IU_KUBUN I, and the next column gets
					// ODR 3. A form therefore has no row with ODR 1.
					int pkseq = TableHelper.getPKSeq(f);
					
					if (pkseq > 0) {
						param.put("ODR", idx++);
						if (pkseq == pks.size()) {
							param.put("WIDTH", 100);
							
							param.put("EDIT_YN", "N");
							param.put("IU_KUBUN", "I");
						} else {
							param.put("WIDTH", -1);
							param.put("EDIT_YN", "N");
							if ("form".equals(fragType)) continue;
						}						
					} else {
						if ("Y".equals(fragInfo.get("EDIT_YN"))) {
							param.put("EDIT_YN", "Y");
						} else {
							param.put("EDIT_YN", "N");
						}
						param.put("WIDTH", 100);
						param.put("ODR", idx++);
					}
					
					if ("grid".equals(fragType)) {
						dao.insert(QUERY_NS + "insert_" + GenHelper.TABLE_PREFIX + "_PAGE_FRAG_GRID", param);						
					} else {
						dao.insert(QUERY_NS + "insert_" + GenHelper.TABLE_PREFIX + "_PAGE_FRAG_FORM", param);						
					}	
				}
			} else {

				// Reached only when the table is cleared: the field rows are already deleted, and
				// a non-editable fragment also runs the EDIT_YN update.
				if ("N".equals(fragInfo.get("EDIT_YN"))) { 
					dao.update (QUERY_NS + "update_" + GenHelper.TABLE_PREFIX + "_PAGE_FRAG_GRID_EDIT_YN", fragInfo);
				}
				
			}
		}

		// Runs in every case, after any field rows have been rebuilt.
		dao.update(QUERY_NS + "update_" + GenHelper.TABLE_PREFIX + "_PAGE_FRAG", fragInfo);
	}

}
