/*
 * Generates a popup's source by loading its row and then running the view, query and, by default,
 * message generators against one WriterHelper. The three public entry points differ only in where
 * the writer sends output: a path, a zip stream or an in-memory buffer.
 */
package com.evlanor.fw.admin.tmpl;

import com.evlanor.fw.admin.tmpl.gen.PopupMessageGen;
import com.evlanor.fw.admin.tmpl.gen.PopupQueryGen;
import com.evlanor.fw.admin.tmpl.gen.PopupViewGen;
import com.evlanor.fw.runtime.dao.BaseDAO;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class GenPopupSource {	
	public void generateToFile(BaseDAO pdao, String path, String popupId) throws Exception {
		WriterHelper writerHelper = new WriterHelper(path);
		generate(pdao, writerHelper, popupId);		
		writerHelper.close();
	}
	
	public void generateToZip(BaseDAO pdao, OutputStream output, String popupId) throws Exception {
		WriterHelper writerHelper = new WriterHelper(output);
		generate(pdao, writerHelper, popupId);		
		writerHelper.close();
	}
	
	public StringBuffer generateToStr(BaseDAO pdao, String popupId) throws Exception {
		WriterHelper writerHelper = new WriterHelper();
		generate(pdao, writerHelper, popupId);		
		// Taken before close, so the buffer is still returned after the writer is shut.
		StringBuffer sb = writerHelper.getStringWriterBuffer();
		writerHelper.close();
		return sb;
	}
	
	protected void generate(BaseDAO pdao, WriterHelper writerHelper, String popupId) throws Exception {
		
		Map map = new HashMap();
		map.put("POPUP_ID", popupId);
		// The loaded row replaces the parameter map, so the generators see only what the query
		// returns plus PAGE_ID.
		map = pdao.selectOne(GenHelper.QUERY_NS + "selectByPrimaryKey_" + GenHelper.TABLE_PREFIX + "_POPUP", map);
		map.put("PAGE_ID", GenHelper.getInstance().getGenConfig().getPopupPageId(map));
		
		IGen gen = new PopupViewGen();
		gen.setWriterHelper(writerHelper);
		gen.generate(pdao, map);
		
		IGen gen1 = new PopupQueryGen();
		gen1.setWriterHelper(writerHelper);
		gen1.generate(pdao, map);
		
		// Message output is skipped only when is.gen.message is set to a value other than Y.
		if ("Y".equals(GenHelper.getInstance().getProp("is.gen.message", "Y"))) {
			IGen gen2 = new PopupMessageGen();
			gen2.setWriterHelper(writerHelper);
			gen2.generate(pdao, map);
		}		
	}
}
