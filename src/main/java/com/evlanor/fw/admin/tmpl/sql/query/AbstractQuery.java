/*
 * Base for the query builders. It holds the DAO and table info, and provides helpers that turn
 * field maps into SELECT clauses and MyBatis parameter placeholders. Every column is qualified
 * with the real table name that TableHelper resolves from the field's logical TABLE_NM.
 * getSelectQuery joins popup title columns through LEFT OUTER JOINs, while getSelectQueryJoin
 * lists every referenced table in a comma-separated FROM clause.
 */
package com.evlanor.fw.admin.tmpl.sql.query;

import com.evlanor.fw.admin.tmpl.TableHelper;
import com.evlanor.fw.runtime.dao.BaseDAO;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractQuery implements IQuery{

	protected BaseDAO dao;
	protected Map info;
	
	public AbstractQuery(BaseDAO dao, Map info) {
		this.dao = dao;
		this.info = info;
	}
	
	/**
	 * Skips fields with no DB_FIELD_NM or with a negative WIDTH, and WIDTH must be a BigDecimal
	 * when present. Tables are collected in a HashSet, so the FROM list has no fixed order.
	 */
	protected String getSelectQueryJoin(List<Map> fields) throws Exception {

		StringBuffer sb = new StringBuffer("SELECT ");
		
		Set<String> uniqueTables = new HashSet<String>();
		boolean isFirst = true;
		for (Map f : fields) {

			if (f.get("DB_FIELD_NM") == null || "".equals(f.get("DB_FIELD_NM"))
				|| (f.get("WIDTH") != null && (((BigDecimal)f.get("WIDTH")).intValue() < 0))
					
					)
				continue;

			if (!isFirst)
				sb.append(",");
			isFirst = false;

			sb.append(TableHelper
					.getInstance(dao).getTableInfo((String) f.get("TABLE_NM"))
					.getRealTableNm() + "." + f.get("DB_FIELD_NM"));
			
			uniqueTables.add(
					TableHelper
					.getInstance(dao).getTableInfo((String) f.get("TABLE_NM"))
					.getRealTableNm());
			

		}
		
		sb.append("\n FROM ");
		
		isFirst = true;
		for (String t : uniqueTables){
			if (!isFirst)
				sb.append(",");
			
			isFirst = false;
			
			sb.append(t);
		}
		
		sb.append("\n");
		
		// With two or more tables the WHERE is left open after the "-- join" comment, for the join
		// conditions to be written by hand.
		if (uniqueTables.size() > 1){
			sb.append(" WHERE -- join ");
		}

		return sb.toString();
	}
	
	/**
	 * Works in two passes: popup title columns and their joins are collected first, then plain
	 * columns are written. The extra columns are appended after them, each starting with its own
	 * comma. For field DEPT_CD with title DEPT_NM this produces ",P_DEPT_CD.DEPT_NM as DEPT_CD_NM"
	 * and a join ON P_DEPT_CD.<popup key>=<real table>.DEPT_CD.
	 */
	protected String getSelectQuery(String table, List<Map> fields) throws Exception {
		
		StringBuffer extraField = new StringBuffer();
		StringBuffer extraTable = new StringBuffer();

		for (Map field : fields) {
			if ("popupSel".equals(field.get("INPUT_TYPE"))
					&& field.get("POPUP_TABLE_NM") != null && !"".equals(field.get("POPUP_TABLE_NM"))
					&& !table.equals(field.get("POPUP_TABLE_NM")) // 동일테이블 에서
																	// 가져오는 경우의
																	// 다음 제외
			) {

				extraField.append(",");
				String realPopupTableNm = TableHelper.getInstance(dao)
						.getTableInfo((String) field.get("POPUP_TABLE_NM"))
						.getRealTableNm();
				// Each join has its own alias, so two fields can take their titles from one table.
				String popupAlias = "P_" + field.get("DB_FIELD_NM");
				extraField.append(popupAlias + "."
						+ field.get("POPUP_TITLE_FIELD") + " as "
						+ field.get("DB_FIELD_NM") + "_NM");

				Map popupPKs = TableHelper.getInstance(dao)
						.getTableInfo((String) field.get("POPUP_TABLE_NM"))
						.getPks();

				// Only the first key the popup table's key map yields is joined, and an empty key
				// map throws NoSuchElementException.
				String popup_pk = (String) popupPKs.keySet().iterator().next();
				extraTable.append(" LEFT OUTER JOIN " + realPopupTableNm + " " + popupAlias + " ON ("
						+ popupAlias + "."
						+ popup_pk
						+ "="
						+ TableHelper.getInstance(dao)
								.getTableInfo((String) field.get("TABLE_NM"))
								.getRealTableNm() + "."
						+ field.get("DB_FIELD_NM") + ")" + "\n");
			}
		}
		
		StringBuffer sb = new StringBuffer();
		
		
		sb.append("SELECT ");

		boolean isFirst = true;
		for (Map field : fields) {

			if (field.get("DB_FIELD_NM") == null || "".equals(field.get("DB_FIELD_NM")))
				continue;

			if (!isFirst)
				sb.append(",");
			isFirst = false;

			sb.append(TableHelper
					.getInstance(dao).getTableInfo((String) field.get("TABLE_NM"))
					.getRealTableNm() + "." + field.get("DB_FIELD_NM"));

		}


		return sb.toString() + "\n"
				+ extraField.toString() + "\n" + " FROM  "
				+ TableHelper.getInstance(dao).getTableInfo(table).getRealTableNm() + "\n" + extraTable.toString() + "  \n";
				
	}
	/**
	 * Number fields get NumberTypeHandler: PARAM_ID "amt" becomes "#{amt,
	 * typeHandler=com.evlanor.fw.runtime.util.NumberTypeHandler}", and other types become
	 * "#{amt}".
	 */
	protected String addParam(Map field) {
		if ("Number".equals(field.get("DATA_TYPE"))){
			return "#{" + field.get("PARAM_ID") + ", typeHandler=com.evlanor.fw.runtime.util.NumberTypeHandler}" ;	
		} else {
			return "#{" + field.get("PARAM_ID") +"}";
		}
	}

}
