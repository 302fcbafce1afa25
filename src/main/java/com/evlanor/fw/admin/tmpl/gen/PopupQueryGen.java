package com.evlanor.fw.admin.tmpl.gen;

import com.evlanor.fw.admin.tmpl.GenFromVelocity;
import com.evlanor.fw.admin.tmpl.GenHelper;
import com.evlanor.fw.admin.tmpl.sql.ISQLGenHelper;
import com.evlanor.fw.runtime.dao.BaseDAO;

import java.io.Writer;
import java.util.List;
import java.util.Map;

/**
 * Generates the mapper queries of a popup.
 */
public class PopupQueryGen extends MyBatisMapperGen  {
	
	/**
	 * Assigned at the start of generate; addQuery relies on that.
	 */
	ISQLGenHelper genHelper;
	
	/**
	 * Builds one select tag of the popup mapper XML.
	 * The query type may be given as "type|key"; the key is suffixed with the popup id.
	 * @param pdao
	 * @param page
	 * @param fields
	 * @param queryType
	 * @param popupId
	 * @param sb
	 * @throws Exception
	 */
	private void addQuery(BaseDAO pdao, Map page, List<Map> fields,String queryType,String popupId,
			StringBuffer sb) throws Exception {
		String key = queryType;
		// Only a separator after the first character splits, e.g. "list|sel" with popup id "P1"
		// gives type "list" and tag id "sel_P1", plain "list" gives "list_P1".
		int pos = queryType.indexOf("|");
		if(pos>0) {
			key = queryType.substring(pos + 1);
			queryType = queryType.substring(0,pos);
		}
		key = key + "_" + popupId;
		String query = genHelper.getQuery(pdao, queryType, page, fields);
		
		// count queries return an int, all others a hashmap
		if (queryType.indexOf("count") >= 0) {
			sb.append(genHelper.getStartTag("select",  key, "int", page));
		} else {
			sb.append(genHelper.getStartTag("select",  key, "hashmap", page));
		}
		// The tag id is also written as a SQL comment ahead of the query.
		sb.append("/*" + key + "*/\n");
		sb.append(query);
		sb.append(genHelper.getEndTag("select"));
	}
	
	/**
	 * Generates the popup mapper file; the tags themselves are built in addQuery.
	 */
	@Override
	public void generate(BaseDAO pdao, Map page) throws Exception {
		genHelper = GenHelper.getInstance().getPopupSQLGenHelper();
		GenFromVelocity gen = new GenFromVelocity();
		StringBuffer sb = new StringBuffer();

		List<Map> fields = pdao.selectList("selectPopupGridInfo",page);
		String[] qTypes = ((String)page.get("QUERY_TYPE")).split(",");
		// Set before the loop, so every addQuery call gets the page with PAGING present.
		if (((String)page.get("QUERY_TYPE")).indexOf("list_count") >=0) {
			page.put("PAGING", "Y");
		} else {
			page.put("PAGING", "N");
		}
		
		// one select tag per comma separated query type
		for(String t:qTypes) {
			addQuery(pdao, page, fields, t, page.get("POPUP_ID").toString(), sb);
		}

		String fileName = GenHelper.getInstance().getGenConfig().getPopupMapperFileName(page);
		Writer writer = writerHelper.getWriter(fileName + ".xml");
		// store the generated tags in the page so the velocity template can use them
		page.put(GenHelper.getInstance().getGenConfig().getVars("QUERIES"), sb.toString());
		
		// QUERIES must be in the page before rendering.
		try {
			gen.generate((String)page.get("TMPL_SQL_PATH"), writer, page);
		} finally {
			writerHelper.close(writer);
		}
	}

}
