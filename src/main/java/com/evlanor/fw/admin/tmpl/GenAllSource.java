/*
 * Produces the sources of one program: generate loads table info, reads the program row by
 * PRGM_ID, adds derived naming keys and template parameters to one map, then runs the mapper,
 * view, optional message and Java generators in that order against one WriterHelper. The three
 * public entry points differ only in where that helper writes: a file path, a stream, or an
 * in-memory buffer.
 */
package com.evlanor.fw.admin.tmpl;

import com.evlanor.fw.admin.tmpl.gen.JavaGen;
import com.evlanor.fw.admin.tmpl.gen.MessageGen;
import com.evlanor.fw.admin.tmpl.gen.MyBatisMapperGen;
import com.evlanor.fw.admin.tmpl.gen.ViewGen;
import com.evlanor.fw.runtime.dao.BaseDAO;
import com.evlanor.fw.runtime.util.DateUtil;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 프로그램 소스 코드를 만들어내기 위한 primary entry point
 */
public class GenAllSource  {

	protected void putCommonParam(Map map) throws Exception {
		// Upper-cases the first letter of PAGE_ID, so "userList" becomes "UserList"; a missing or
		// empty PAGE_ID throws.
		String javaName = ((String)map.get("PAGE_ID")).substring(0,1).toUpperCase()+ ((String)map.get("PAGE_ID")).substring(1);
		map.put("JAVA_FILE_NM_PREFIX", javaName);
		map.put("JAVA_VIEW", GenHelper.getInstance().getGenConfig().getJavaView(map));
		map.put("MESSAGE_PATH", GenHelper.getInstance().getGenConfig().getMessageClassNm(map));
		map.put("TODAY",DateUtil.formatToday("yyyy-MM-dd"));
	}
	
	protected void setTemplateParam(Map map) throws Exception {
		// A value such as "a=1;b=2" puts keys a and b into the map; parts without exactly one '='
		// are skipped, and because this runs after putCommonParam these entries can overwrite its
		// keys.
		String param = (String)map.get("TMPL_PATH_PARAM");
		if (param == null || "".equals(param)) { 
			return;
		} else {
			String [] arr = param.split(";");
			for (String t: arr) {
				String [] keyValue = t.split("=");
				if (keyValue != null && keyValue.length == 2) {
					map.put(keyValue[0],keyValue[1]);
				}
			}
		}
	}		
	
	public void generateToFile(BaseDAO pdao, String path, String progId) throws Exception {
		WriterHelper writerHelper = new WriterHelper(path);
		generate(pdao, writerHelper, progId);
		writerHelper.close();
		
	}	

	/**
	 * 프로그램이 1개일 때 여러개는 별도 인터페이스로 분리할것
	 * 
	 * @param pdao
	 * @param output
	 * @param progId
	 * @throws Exception
	 */
	public void generateToZip(BaseDAO pdao, OutputStream output, String progId) throws Exception {
		WriterHelper writerHelper = new WriterHelper(output);
		generate(pdao, writerHelper, progId);
		writerHelper.close();
	}

	public StringBuffer generateToStr(BaseDAO pdao, String progId) throws Exception {
		WriterHelper writerHelper = new WriterHelper();
		generate(pdao, writerHelper, progId);
		StringBuffer sb = writerHelper.getStringWriterBuffer();
		writerHelper.close();
		return sb;
	}

	
	/**
	 * writerHelper, progId 등에 따라서 단일 파일 생성 및 zip파일 생성. 
	 * 
	 * @param pdao
	 * @param writerHelper
	 * @param progId
	 * @throws Exception
	 */
	protected void generate(BaseDAO pdao, WriterHelper writerHelper, String progId) throws Exception {
		TableHelper.getInstance(pdao).loadTableInfo();

		Map map = new HashMap();
		map.put("PRGM_ID", progId);

		// Program columns are merged after PRGM_ID, so the program row can override it.
		map.putAll(pdao.selectOne(GenHelper.QUERY_NS+"selectProgInfo", map));
			
		putCommonParam(map);
		setTemplateParam(map);
		
		
		IGen gen1 = new MyBatisMapperGen();
		gen1.setWriterHelper(writerHelper);
		gen1.generate(pdao, map);

		IGen gen = new ViewGen();
		gen.setWriterHelper(writerHelper);
		gen.generate(pdao, map);

		// 메시지 생성은 is.gen.message 옵션에 따름
		if ("Y".equals(GenHelper.getInstance().getProp("is.gen.message", "Y"))) {
			IGen gen2 = new MessageGen();
			gen2.setWriterHelper(writerHelper);
			gen2.generate(pdao, map);
		}
		
		IGen gen3 = new JavaGen();
		gen3.setWriterHelper(writerHelper);
		gen3.generate(pdao, map);	
		

	}
}
