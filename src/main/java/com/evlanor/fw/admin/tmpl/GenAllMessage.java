/*
 * Writes message output for every table returned by selectAllTables into one WriterHelper over the
 * given stream, using a new MessageGenByTable per table row, and closes the helper after the last
 * table.
 */
package com.evlanor.fw.admin.tmpl;

import com.evlanor.fw.admin.tmpl.gen.MessageGenByTable;
import com.evlanor.fw.runtime.dao.BaseDAO;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 각 화면들의 메시지를 조합하여 생성한다.
 */
public class GenAllMessage {
	
	public void generateToZip(BaseDAO pdao, OutputStream output) throws Exception {
		WriterHelper writerHelper = new WriterHelper(output);
		
		Map map = new HashMap();
		List<Map> allTables = pdao.selectList("selectAllTables", map);
		for (Map t:allTables) {
			IGen gen2 = new MessageGenByTable();
			gen2.setWriterHelper(writerHelper);
			gen2.generate(pdao, t);
		}

		writerHelper.close();
	}

	
}
