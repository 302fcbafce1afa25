/*
 * Adapts the common generator to MySQL. Audit timestamps use the _NOW_ placeholder, lazy lists use
 * MySQLLazyListQuery, and date arithmetic uses INTERVAL and DATE_FORMAT.
 */
package com.evlanor.fw.admin.tmpl.sql;

import com.evlanor.fw.admin.tmpl.GenHelper;
import com.evlanor.fw.admin.tmpl.sql.query.IQuery;
import com.evlanor.fw.admin.tmpl.sql.query.MySQLLazyListQuery;

public class MySQLGenHelper extends CommonSQLGenHelper {
	
	@Override
	protected String getSysdateParam(){
		// Without the "db." prefix this is bound as the parameter #{_NOW_} instead of being
		// written as SQL.
		return "_NOW_";
	}

	@Override
	protected IQuery getLazyListQuery(){
		return new MySQLLazyListQuery(dao, info);
	}

	public String getDateAddFn(String fieldNm, int day) {
		// For "ST_DT" and 7 this yields "#{ST_DT} + INTERVAL 7 DAY".
		return "#{" + fieldNm + "} + INTERVAL " + day + " DAY";
	}

	public String getDateFullFormatFn(String fieldNm) {
		return "DATE_FORMAT(#{" + fieldNm + "}, '" + GenHelper.getInstance().getProp("db.format.dateFull", "%Y%m%d%H%i%s") + "')";
	}
	
	public String getDateAddFullFormatFn(String fieldNm, int day) {
		return "DATE_FORMAT(#{" + fieldNm + "} + INTERVAL " + day + " DAY, '" +  GenHelper.getInstance().getProp("db.format.dateFull", "%Y%m%d%H%i%s") + "')";
	}

}
