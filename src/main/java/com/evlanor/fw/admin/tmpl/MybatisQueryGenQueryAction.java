/*
 * Collects SQL as GenQuery.run calls doAction once per query kind, appending each kind's MyBatis
 * tag to a shared buffer. generate then puts the buffer text into the page under the configured
 * QUERIES variable and renders the page's SQL template to the mapper file at the SQL base path
 * plus the file name plus .xml. All doAction calls must therefore come before generate.
 */
package com.evlanor.fw.admin.tmpl;

import com.evlanor.fw.admin.tmpl.sql.ISQLGenHelper;
import com.evlanor.fw.runtime.dao.BaseDAO;

import java.io.Writer;
import java.util.List;
import java.util.Map;

public class MybatisQueryGenQueryAction implements IGenQueryAction {
	
	ISQLGenHelper genHelper;
	BaseDAO dao;
	StringBuffer sb;

	public MybatisQueryGenQueryAction(BaseDAO dao, Map map) throws Exception {
		genHelper = GenHelper.getInstance().getSQLGenHelper((String)map.get("QUERY_GEN_KUBUN"));
		sb = new StringBuffer();
		this.dao = dao;
	}
	
	public ISQLGenHelper getGenHelper() {
		return genHelper;
	}
	
	public void generate(GenFromVelocity gen, WriterHelper writerHelper, Map page) throws Exception {
		String sqlBasePath = GenHelper.getInstance().getGenConfig().getSQLBasePath(page);
		String fileName = GenHelper.getInstance().getGenConfig().getMapperFileName(page);
		Writer writer = writerHelper.getWriter( sqlBasePath + fileName + ".xml");
		
		page.put(GenHelper.getInstance().getGenConfig().getVars("QUERIES"), sb.toString());
		try {
			gen.generate((String)page.get("TMPL_SQL_PATH"),writer, page);
		} finally {
			// Closed in finally, so the writer is released even when rendering fails.
			writerHelper.close(writer);
		}
	}	

	@Override
	public void doAction(String kubun, Map info, List<Map> fields)
			throws Exception {

		String queryContent = genHelper.getQuery(dao, kubun, info, fields );
		// Set on info before getMybatisTag is called, so the tag is built from this kind's key and
		// SQL; the next kind overwrites both.
		info.put("QUERY_KEY", kubun);
		info.put("QUERY_CONTENT", queryContent);
		sb.append(genHelper.getMybatisTag(kubun, info  ));	
	}
}
