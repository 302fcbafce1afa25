/*
 * Reads JDBC metadata for a table or view, or for the result shape of a query through a
 * short-lived empty table, and records it through the DAO as a table row plus one field row per
 * column. Each column's JDBC type becomes a DATA_TYPE of Number, Date or Text with a matching
 * INPUT_TYPE, nullability becomes REQUIRED_YN, and the primary-key position becomes PK_SEQ. One
 * parameter map is reused for every column, so keys that only some columns carry are removed
 * before each column is filled in. Mapped statement ids are built from QUERY_NS and
 * GenHelper.TABLE_PREFIX, and the metadata handle comes from the connection chosen in the
 * constructor.
 */
package com.evlanor.fw.admin.db;

import com.evlanor.fw.admin.tmpl.GenHelper;
import com.evlanor.fw.runtime.dao.BaseDAO;
import com.evlanor.fw.runtime.dao.BatchDAO;
import com.evlanor.fw.runtime.dao.FCSqlSessionFactory;
import com.evlanor.fw.runtime.util.MapUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * DB로 부터 메타 데이터를 읽어서 생성작업에 필요한 필드 정의를 만들어 낸다.
 */
public class MetaFromDB {
	/**
	 * Used as both DB_FIELD_NM and PARAM_ID of the synthetic title row from getTableTitle, which
	 * keeps that row apart from real columns.
	 */
	public static final String TABLE_TITLE_FIELD = "_TABLE_TITLE_";

	Connection conn;
	private DatabaseMetaData meta;
	String schemaName;
	BaseDAO dao;
	/**
	 * Computed once when the class loads from the namespace.base property, so later property
	 * changes do not alter statement ids.
	 */
	public static String QUERY_NS = GenHelper.getInstance().getProp(
			"namespace.base", "com.sebang.sis.sew")
			+ ".admin.table.Table.";

	/**
	 * Reloads the mapper XML so the statements under QUERY_NS exist, then registers one table with
	 * no extra info and without deleting earlier rows; the DAO is closed even when registration
	 * fails.
	 */
	public static void main(String[] args) {
		BatchDAO dao = null;
		try {

			dao = new BatchDAO();
			FCSqlSessionFactory.getInstance().reload(
					"com/sebang/sis/sew/admin/table/TableMapper.xml");
			MetaFromDB db = new MetaFromDB(dao, null, null);
			db.insertDB("SEW_USER", null, false);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dao != null) {
				dao.close();
			}
		}
	}

	/**
	 *
	 * @param dao
	 * @param pconn
	 *            Connection이 없는 경우 Null 입력
	 * @param schemaName
	 *            schema명
	 * @throws Exception
	 */
	public MetaFromDB(BaseDAO dao, Connection pconn, String schemaName)
			throws Exception {
		this.dao = dao;
		// With no connection given, metadata is read through the connection the DAO hands out.
		if (pconn == null) {
			this.conn = dao.getConnection();
		} else {
			this.conn = pconn;
		}

		// Fetched once here and reused by every metadata lookup below.
		this.meta = this.conn.getMetaData();
		this.schemaName = schemaName;
	}

	/**
	 * 테이블의 타이틀을 위한 필드 정보. Title에만 사용.
	 *
	 * @param tableNm
	 * @param title
	 * @return
	 */
	private Map getTableTitle(String tableNm, String title) {
		// The title row sets no DATA_SIZE or PK_SEQ.
		Map param = new HashMap();
		param.put("DATA_TYPE", "Text");
		param.put("TABLE_NM", tableNm);
		param.put("INPUT_TYPE", "outputText"); // 타이틀을 의미하므로
		param.put("FIELD_DESC", title);
		param.put("TITLE1", title);
		param.put("REQUIRED_YN", "Y"); // 조건(ex: from - to)으로 사용하지 않기 위함.
		param.put("DB_FIELD_NM", TABLE_TITLE_FIELD);
		param.put("PARAM_ID", TABLE_TITLE_FIELD);
		return param;
	}

	/**
	 * Entries of fields.notCollect are split on commas only, so they must be written without
	 * spaces to match column names exactly; an empty property falls back to the built-in audit
	 * column list.
	 */
	protected String[] getNotCollectField() {
		String notCollect = GenHelper.getInstance().getProp("fields.notCollect",
				"");
		if ("".equals(notCollect)) {
			return new String[] { "INS_PGM", "INS_TMS", "INS_PGM", "INS_ID",
					"INS_IP", "UPD_TMS", "UPD_PGM", "UPD_ID", "UPD_IP",
					"SSTIME_ZONE" };
		} else {
			return notCollect.split(",");
		}
	}

	/**
	 * 필드 삽입. 이미 있으면 기존 FIELD_ID를 돌려준다.
	 *
	 * @param param
	 * @return
	 * @throws Exception
	 */
	private Object insertField(Map param) throws Exception {
		// A field already registered under the same DB field name returns its FIELD_ID and nothing
		// is inserted, so rerunning registration adds no duplicates.
		List<Map> t = dao.selectList(
				QUERY_NS + "select_" + GenHelper.TABLE_PREFIX
						+ "_FIELD_ByDBFieldNm", param);
		if (t.size() == 0) {
			System.out.println(param);
			dao.insert(QUERY_NS + "insert_" + GenHelper.TABLE_PREFIX
					+ "_FIELD", param);
			// The returned id is whatever the insert statement left under FIELD_ID in the map.
			return param.get("FIELD_ID");
		} else {
			return t.get(0).get("FIELD_ID");
		}

	}

	/**
	 * View로부터 데이터 선언필드들을 등록한다. 등록시 Comment를 채움.
	 *
	 * @param tableName
	 * @param otherInfo
	 * @param isDel
	 *            화면 및 필드 제거 여부
	 * @throws Exception
	 */
	public void insertDB(String tableName, Map otherInfo, boolean isDel)
			throws Exception {
		ResultSet rs = null;

		try {
			// 필드 정의 DATA_TYPE : Text, Number, Date
			// INPUT_TYPE : inputText, calendar
			Map param = new HashMap();

			param.put("TABLE_NM", tableName);

			// With isDel, registered fields and the table row are removed first, so the whole
			// definition is rebuilt from current metadata.
			if (isDel) {
				dao.delete(QUERY_NS + "delete_" + GenHelper.TABLE_PREFIX
						+ "_FIELD_ByPar", param);
				dao.delete(QUERY_NS + "delete_" + GenHelper.TABLE_PREFIX
						+ "_TABLE", param);
			}

			String realTableNm = (otherInfo != null) ? (String) otherInfo.get("REAL_TABLE_NM") : tableName;
			rs = this.meta.getImportedKeys(null, schemaName, realTableNm);
			String parTableNm = "";
			while (rs.next()) {
				// Only the first imported key's parent table is kept; a table without foreign keys
				// leaves PAR_TABLE_NM as the empty string.
				parTableNm = rs.getString("PKTABLE_NAME"); // 한개만 선택됨.
				break;
			}
			rs.close();

			rs = this.meta.getTables(null, schemaName, realTableNm,
					new String[] { "TABLE", "VIEW" });
			while (rs.next()) {

				// 테이블 정의, 외래키가 있으면 등록 -- 기존 데이터가 있으면 수정
				param.put("PAR_TABLE_NM", parTableNm);
				param.put("TABLE_TITLE", rs.getString("REMARKS"));

				if (otherInfo != null) {
					// Applied after the metadata values, so otherInfo keys override PAR_TABLE_NM
					// and TABLE_TITLE.
					param.putAll(otherInfo);
				}

				// Insert is tried first and any failure, such as an existing row, falls back to an
				// update with the same map.
				try {
					dao.insert(
							QUERY_NS + "insert_" + GenHelper.TABLE_PREFIX
									+ "_TABLE", param);
				} catch (Exception ignore) {
					dao.update(
							QUERY_NS + "update_" + GenHelper.TABLE_PREFIX
									+ "_TABLE", param);
				}
			}

			rs.close();
			rs = meta.getPrimaryKeys(null, schemaName, realTableNm);
			Map pks = new HashMap();
			while (rs.next()) {
				// Maps column name to its 1-based position in the primary key; a key on (A, B)
				// gives A to 1 and B to 2.
				pks.put(rs.getString("COLUMN_NAME"), rs.getInt("KEY_SEQ"));
			}
			rs.close();

			rs = this.meta.getColumns(null, schemaName, realTableNm, "%");
			String[] notCollectField = getNotCollectField();
			Set<String> notCollectFieldSet = new HashSet<String>();
			MapUtil.convertArrayToSet(notCollectFieldSet, notCollectField);

			// The map still holds the table-level keys and the previous column's values, which is
			// why per-column keys are reset below.
			while (rs.next()) {
				// 자동으로 생성을 피하고 싶은 필드들.
				if (notCollectFieldSet.contains(rs.getString("COLUMN_NAME"))) {
					continue;
				}

				int dt = rs.getInt("DATA_TYPE");
				param.remove("INPUT_PROP");
				// Removed so a Number or Date column does not inherit the previous text column's
				// size.
				param.remove("DATA_SIZE"); // 문자열 필드만 DB에서 읽음.

				// 데이터 타입별 조치
				if (Types.BIGINT == dt || Types.DECIMAL == dt || Types.NUMERIC == dt
						|| Types.FLOAT == dt || Types.INTEGER == dt) {
					param.put("DATA_TYPE", "Number");
					param.put("INPUT_TYPE", "inputText");

				} else if (Types.TIMESTAMP == dt || Types.DATE == dt) {
					param.put("DATA_TYPE", "Date");
					param.put("INPUT_TYPE", "calendar");

				} else {
					// String text
					param.put("DATA_TYPE", "Text");
					param.put("INPUT_TYPE", "inputText");

					// Integer division by column_divide_size: a size of 100 with divisor 3 stores
					// 33; a divisor of 0 throws ArithmeticException and a non-numeric value throws
					// NumberFormatException.
					param.put(
							"DATA_SIZE",
							rs.getInt("COLUMN_SIZE")
									/ Integer.parseInt(GenHelper.getInstance()
											.getProp("column_divide_size", "1")));

				}

				// 필드별 세팅
				param.put("FIELD_DESC", rs.getString("REMARKS"));
				param.put("TITLE1", rs.getString("REMARKS"));
				param.put("TITLE2", rs.getString("COLUMN_NAME"));

				// Only exactly "YES" counts as nullable; "NO" and an empty (unknown) value both
				// make the field required.
				if ("YES".equals(rs.getString("IS_NULLABLE"))) { // IS_NULLABLE
					// NO, YES 값을 가짐.
					param.put("REQUIRED_YN", "N");
				} else {
					param.put("REQUIRED_YN", "Y");
				}

				if (pks.get(rs.getString("COLUMN_NAME")) != null) {
					param.put("PK_SEQ", pks.get(rs.getString("COLUMN_NAME")));
				} else {
					// Cleared for non-key columns so a preceding key column's position does not
					// carry over.
					param.remove("PK_SEQ");
				}

				param.put("DB_FIELD_NM", rs.getString("COLUMN_NAME"));
				param.put("PARAM_ID", rs.getString("COLUMN_NAME"));

				System.out.println(rs.getString("COLUMN_NAME") + "\n");

				// Existing fields are left unchanged, and the returned id is not used here.
				insertField(param);

			}

		} catch (Exception e) {
			e.printStackTrace();
			// Printed and rethrown; the finally block closes whichever result set is still open.
			throw e;
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
	}

	/**
	 * Registers the columns of an arbitrary query: an empty table is created from it ("where 1=2"
	 * copies no rows), its metadata is read, and it is dropped. The name is the configured prefix
	 * plus System.nanoTime(), and the result lists FIELD_IDs in column order.
	 */
	public List insertDBFromQuery(String tableName, String query)
			throws Exception {

		// temp table 생성 실행 후 테이블 지움.
		String tempTable = GenHelper.getInstance().getProp("temp_table_prefix",
				"SBTEMP.SEW")
				+ System.nanoTime();
		String createQuery = "create table " + tempTable;
		createQuery += " as ( select * from (" + query;
		createQuery += " ) A where 1=2 ) ";

		// DB2 needs WITH NO DATA on a create-table-as statement.
		if (this.meta.getDatabaseProductName().indexOf("DB2") >= 0) {
			createQuery += " with no data ";
		}

		try (PreparedStatement st = conn.prepareStatement(createQuery)) {
			st.execute();
		}

		Map param = new HashMap();
		param.put("TABLE_NM", tableName);
		int pos = tempTable.indexOf(".");
		String tempSchemaName = this.schemaName;
		String realTableNm = tempTable;
		// Splits at the first dot, so "X.Y123" gives schema X and table Y123; with no dot the
		// instance schema is used and the whole name is the table.
		if (pos > 0) {
			tempSchemaName = tempTable.substring(0, pos);
			realTableNm = tempTable.substring(pos + 1);
		}

		List result;
		// The drop runs in finally so the table is removed even if registration fails; a failing
		// drop replaces any earlier exception.
		try {
			result = insertField(param, tempSchemaName, realTableNm);
		} finally {
			// 만들었던 테이블 지움.
			String dropQuery = "drop table " + tempTable;
			try (PreparedStatement st = conn.prepareStatement(dropQuery)) {
				st.execute();
			}
		}

		return result;
	}

	/**
	 * Same per-column loop as insertDB, but it also records DB_DATA_TYPE, sets no FIELD_DESC and
	 * collects each FIELD_ID; the incoming map holds only TABLE_NM.
	 */
	private List insertField(Map param, String tempSchemaName, String realTableNm)
			throws Exception {

		ResultSet rs = meta.getPrimaryKeys(null, tempSchemaName, realTableNm);
		Map pks = new HashMap();
		while (rs.next()) {
			pks.put(rs.getString("COLUMN_NAME"), rs.getInt("KEY_SEQ"));
		}
		rs.close();

		rs = meta.getColumns(null, tempSchemaName, realTableNm, "%");
		String[] notCollectField = getNotCollectField();
		Set<String> notCollectFieldSet = new HashSet<String>();
		MapUtil.convertArrayToSet(notCollectFieldSet, notCollectField);

		List fieldIds = new ArrayList(); 
		while (rs.next()) {
			if (notCollectFieldSet.contains(rs.getString("COLUMN_NAME"))) {
				continue;
			}

			int dt = rs.getInt("DATA_TYPE");
			param.remove("INPUT_PROP");
			param.remove("DATA_SIZE"); // 문자열 필드만 DB에서 읽음.


			// 데이터 타입별 조치
			if (Types.BIGINT == dt || Types.DECIMAL == dt || Types.NUMERIC == dt
					|| Types.FLOAT == dt || Types.INTEGER == dt) {
				param.put("DATA_TYPE", "Number");
				param.put("INPUT_TYPE", "inputText");

			} else if (Types.TIMESTAMP == dt || Types.DATE == dt) {
				param.put("DATA_TYPE", "Date");
				param.put("INPUT_TYPE", "calendar");

			} else {
				// String text
				param.put("DATA_TYPE", "Text");
				param.put("INPUT_TYPE", "inputText");

				param.put("DATA_SIZE", rs.getInt("COLUMN_SIZE")
						/ Integer.parseInt(GenHelper.getInstance().getProp(
								"column_divide_size", "1")));
			}


			// Uses the raw COLUMN_SIZE, not the divided one: NUMERIC of size 10 with 2 digits
			// gives "NUMERIC(10,2)", VARCHAR of 50 gives "VARCHAR(50)" and DATE gives "DATE".
			param.put("DB_DATA_TYPE", rs.getString("TYPE_NAME")
					+ getDBDataTypeSize(dt, rs.getString("TYPE_NAME"),
							rs.getInt("COLUMN_SIZE"), rs.getInt("DECIMAL_DIGITS")));
			// 필드별 세팅
			param.put("TITLE1", rs.getString("REMARKS"));

			param.put("TITLE2", rs.getString("COLUMN_NAME"));

			if ("YES".equals(rs.getString("IS_NULLABLE"))) { // IS_NULLABLE
				// NO, YES 값을 가짐.
				param.put("REQUIRED_YN", "N");
			} else {
				param.put("REQUIRED_YN", "Y");
			}

			if (pks.get(rs.getString("COLUMN_NAME")) != null) {
				param.put("PK_SEQ", pks.get(rs.getString("COLUMN_NAME")));
			} else {
				param.remove("PK_SEQ");
			}

			param.put("DB_FIELD_NM", rs.getString("COLUMN_NAME"));
			param.put("PARAM_ID", rs.getString("COLUMN_NAME"));

			System.out.println(rs.getString("COLUMN_NAME") + "\n");

			// Already registered fields contribute their existing id, so the list holds one id per
			// collected column.
			fieldIds.add(insertField(param));

		}
		rs.close();

		return fieldIds;

	}

	/**
	 * DB 데이터 타입 뒤에 붙는 크기 표기. 날짜 타입이나 크기가 0이면 빈 문자열.
	 */
	private String getDBDataTypeSize(int dt, String dataType, int size, int decimalDigit) {
		// Date types and a zero size get no suffix; NUMERIC and DECIMAL also show decimal digits,
		// and every other type shows only the size.
		if (Types.TIMESTAMP == dt || Types.DATE == dt || size == 0) {
			return "";
		}
		// NUMERIC, DECIMAL은 소수점 자릿수까지 표기
		if (Types.NUMERIC == dt || Types.DECIMAL == dt) {
			return "(" + size + "," + decimalDigit + ")";
		}
		return "(" + size + ")";
		
	}

}
