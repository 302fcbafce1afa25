/*
 * Builds a MyBatis insert with a column list and a value list. Each list sits in a trim element
 * that adds the parentheses and drops the trailing comma. Each table column is wrapped in an if
 * test on its parameter, so only supplied values are inserted, and the audit columns are always
 * appended. Both halves walk the same field list and the same unchanged map's keys in the same
 * order, so columns and values line up.
 */
package com.evlanor.fw.admin.tmpl.sql.query;

import com.evlanor.fw.admin.tmpl.TableHelper;
import com.evlanor.fw.runtime.dao.BaseDAO;

import java.util.List;
import java.util.Map;

public class InsertQuery extends AbstractQuery {
	Map<String, String> insertOnlyField;

	public InsertQuery(BaseDAO dao, Map info, Map<String, String> insertOnlyField) {
		super(dao, info);
		this.insertOnlyField = insertOnlyField;
	}

	public String getQuery(String table, String parTable, List<Map> fields) throws Exception {

		StringBuffer sb = new StringBuffer();

		sb.append("INSERT INTO "
				+ TableHelper.getInstance(dao).getTableInfo(table)
						.getRealTableNm() + "\n");

		sb.append(" <trim prefix=\"(\" suffix=\")\" suffixOverrides=\",\" >\n");

		// The fields argument is replaced by the table's full column list from metadata.
		fields = TableHelper
		.getInstance(dao).getTableInfo(table).getFields();

		for (Map field : fields) {

			if (field.get("DB_FIELD_NM") == null || "".equals(field.get("DB_FIELD_NM")))
				continue;


			sb.append("<if test=\"" + field.get("PARAM_ID") + " != null\" >\n");
			// TITLE1 is written as a "--" SQL comment, so the comma goes on the next line where
			// the comment cannot swallow it.
			sb.append(field.get("DB_FIELD_NM") + " -- " + field.get("TITLE1") + "  \n,\n");
			sb.append("</if>\n");

		}
		
		for (String f : insertOnlyField.keySet()){
			sb.append(f + ",\n");
		}

		sb.append(" </trim> VALUES \n");

		sb.append(" <trim prefix=\"(\" suffix=\")\" suffixOverrides=\",\" >\n");

		for (Map field : fields) {

			if (field.get("DB_FIELD_NM") == null || "".equals(field.get("DB_FIELD_NM")))
				continue;

			sb.append("<if test=\"" + field.get("PARAM_ID") + " != null\" >\n");
			sb.append(addParam(field) + ",\n");
			sb.append("</if>\n");
		}
		
		for (String f : insertOnlyField.keySet()){
			String v = insertOnlyField.get(f);
			// "db.current_timestamp" becomes current_timestamp, and "_USER_ID_" becomes
			// #{_USER_ID_}.
			if (v.startsWith("db.")){
				sb.append(v.substring(3) + ",\n");
			} else {
				sb.append("#{" + v + "},\n");
			}
		}

		sb.append(" </trim>\n");
		
		return sb.toString();
	}
}
