/*
 * Contract for a database-specific SQL generator: date expressions, SQL text for a query kind,
 * mapper element wrappers and an extra generation hook.
 */
package com.evlanor.fw.admin.tmpl.sql;

import com.evlanor.fw.admin.tmpl.GenFromVelocity;
import com.evlanor.fw.admin.tmpl.WriterHelper;
import com.evlanor.fw.runtime.dao.BaseDAO;

import java.util.List;
import java.util.Map;

public interface ISQLGenHelper {
	boolean isDB2Procedure();

	String getDateAddFn(String fieldNm, int day);

	String getDateFullFormatFn(String fieldNm);
	
	String getDateAddFullFormatFn(String fieldNm, int day);
	
	
	/**
	 * kubun selects the query kind, and info and fields describe the table and its columns.
	 */
	String getQuery(BaseDAO dao, String kubun, Map info, List<Map> fields)
			throws Exception;

	String getStartTag(String tag, String key, String resultType, Map pageInfo);

	String getEndTag(String tag);

	void otherGenerate(BaseDAO dao, GenFromVelocity gen, WriterHelper writerHelper, Map page) throws Exception;

	String getMybatisTag(String queryKey, Map q);

}
