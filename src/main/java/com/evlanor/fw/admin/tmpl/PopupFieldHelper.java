/*
 * Builds the popup grid definition for a table that was just inserted. It reads the table's cached
 * column list through TableHelper and inserts one grid row per column through the DAO. Key columns
 * come first and cannot be edited; other columns follow the record's EDIT_YN flag.
 */
package com.evlanor.fw.admin.tmpl;

import com.evlanor.fw.runtime.dao.BaseDAO;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopupFieldHelper {

	BaseDAO dao;
	String[] notDisplayField = {"_TABLE_TITLE_"};
	String QUERY_NS;
	
	public PopupFieldHelper(BaseDAO dao) {
		this.dao = dao;
		QUERY_NS = GenHelper.getInstance().getProp("namespace.base", "com.sebang.sis.sew")+".admin.popup.Popup.";
	} 

	// 생성된 테이블의 컬럼들을 
	// <TABLE_PREFIX>_POPUP_GRID에 정의함
	public void onAfterInsert(Map fragInfo) throws Exception{
		String tableNm = (String)fragInfo.get("TABLE_NM");
		
		Map param = new HashMap();
		param.putAll(fragInfo);
		param.put("TABLE_NM", tableNm);
		
		TableHelper.TableInfo info = TableHelper.getInstance(dao).getTableInfo(tableNm);
		
		if(info == null) throw new Exception("TABLE("+tableNm+") not exist");
		
		Map pks = info.getPks();
		List<Map> fields = info.getFields();
		// Order 1 is kept for the last key column, so the other columns count from 2. With a
		// two-column key, PK_SEQ 2 gets ODR 1, PK_SEQ 1 gets ODR 2, and the first plain column
		// gets ODR 3.
		int idx = 2;
		Object titleFieldId = null;
		for(Map f : fields) {
			
			String fieldNm = (String)f.get("DB_FIELD_NM");
			if(Arrays.binarySearch(notDisplayField, fieldNm) >= 0){
				continue;
			}
			if(fieldNm.equals("_TABLE_TITLE_")) {
				titleFieldId = f.get("FIELD_ID");
			}
			param.put("FIELD_ID", f.get("FIELD_ID"));
			param.put("SEARCH_YN", "N");
			param.put("COLSPAN", 2);
			param.put("SORT_YN", "Y");
			param.put("HIDDEN_YN", "N");
			param.put("DISPLAY_YN", "Y");
			param.put("IU_KUBUN", "");
			int pkseq = TableHelper.getPKSeq(f);
			if(pkseq > 0) {
				if(pkseq == pks.size()) {
					param.put("ODR", 1);
					param.put("WIDTH", 100);
					param.put("EDIT_YN", "N");
					param.put("IU_KUBUN", "I");
					
				}else {
					param.put("ODR", idx++);
					param.put("WIDTH", -1);
					param.put("EDIT_YN", "N");
				}
			}else {
				if("Y".equals(fragInfo.get("EDIT_YN"))) {
					param.put("EDIT_YN", "Y");
				}else {
					param.put("EDIT_YN", "N");
				}
				param.put("WIDTH", 100);
				param.put("ODR", idx++);
			}
			dao.insert(QUERY_NS+"insert_"+GenHelper.TABLE_PREFIX+"_POPUP_GRID", param);
		}
	}
}
