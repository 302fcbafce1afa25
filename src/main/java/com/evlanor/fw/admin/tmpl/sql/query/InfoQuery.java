/*
 * Builds a select by primary key. It takes the popup-joined SELECT from getSelectQuery and adds an
 * equality for each field whose primary-key sequence is positive, joined with "and".
 */
package com.evlanor.fw.admin.tmpl.sql.query;

import com.evlanor.fw.admin.tmpl.TableHelper;
import com.evlanor.fw.runtime.dao.BaseDAO;

import java.util.List;
import java.util.Map;

public class InfoQuery extends AbstractQuery {

	public InfoQuery(BaseDAO dao, Map info) {
		super(dao, info);
	}

	public String getQuery(String table, String parTable, List<Map> fields)
			throws Exception {
		StringBuffer sb = new StringBuffer();

		sb.append(getSelectQuery(table, fields));

		sb.append(" WHERE ");

		int i = 0;
		for (Map field : fields) {

			if (field.get("DB_FIELD_NM") == null || "".equals(field.get("DB_FIELD_NM")))
				continue;

			
			// Column names here are not table-qualified. Two keys give "CD=#{cd}\n and
			// SEQ=#{seq}\n".
			if (TableHelper.getPKSeq(field) > 0) {
				if (i > 0)
					sb.append(" and ");
				sb.append(field.get("DB_FIELD_NM") + "=").append(
						addParam(field) + "\n");
				
				i++;
			}

		}

		return sb.toString();
	}

}
