/*
 * Generates MyBatis mapper SQL for one table. getQuery stores the DAO and table info in fields,
 * picks a query builder by the kind string, and returns that builder's SQL text. The protected
 * factory methods read those two fields, so they only give meaningful builders during or after a
 * getQuery call. Insert and update audit columns are built once in init from the getSysdateParam
 * hook. getMybatisTag wraps a finished query map in the matching mapper XML element, and
 * subclasses override the hooks and date helpers for their database.
 */
package com.evlanor.fw.admin.tmpl.sql;

import com.evlanor.fw.admin.tmpl.GenFromVelocity;
import com.evlanor.fw.admin.tmpl.GenHelper;
import com.evlanor.fw.admin.tmpl.TableHelper;
import com.evlanor.fw.admin.tmpl.WriterHelper;
import com.evlanor.fw.admin.tmpl.sql.query.DeleteQuery;
import com.evlanor.fw.admin.tmpl.sql.query.IQuery;
import com.evlanor.fw.admin.tmpl.sql.query.InfoQuery;
import com.evlanor.fw.admin.tmpl.sql.query.InsertQuery;
import com.evlanor.fw.admin.tmpl.sql.query.LazyListQuery;
import com.evlanor.fw.admin.tmpl.sql.query.LazyPopupListQuery;
import com.evlanor.fw.admin.tmpl.sql.query.ListCountQuery;
import com.evlanor.fw.admin.tmpl.sql.query.ListQuery;
import com.evlanor.fw.admin.tmpl.sql.query.PopupListCountQuery;
import com.evlanor.fw.admin.tmpl.sql.query.UpdateQuery;
import com.evlanor.fw.runtime.dao.BaseDAO;
import com.evlanor.fw.runtime.util.MapUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonSQLGenHelper implements ISQLGenHelper {

	/**
	 * Reassigned on every getQuery call and read by the factory methods, so these hold the values
	 * of the most recent call.
	 */
	protected BaseDAO dao;
	/**
	 * Audit column name mapped to a value spec: InsertQuery writes a value starting with "db." as
	 * raw SQL without the prefix, and any other value as a #{} parameter.
	 */
	Map<String, String> updateOnlyField;
	Map<String, String> insertOnlyField;
	Map paramMap;
	protected Map info;

	public boolean isDB2Procedure() {
		return false;
	}

	/**
	 * For fieldNm "ST_DT" and day 7 this yields "cast(#{ST_DT}   as timestamp) +7"; a negative day
	 * gives "+-7".
	 */
	public String getDateAddFn(String fieldNm, int day) {
		return "cast(#{" + fieldNm + "}   as timestamp) +" + day;
	}

	/**
	 * Returns idx unchanged when TableHelper has no info for the table.
	 */
	public static int addTablePK(BaseDAO dao, String table,
			List<Map> fields, int idx) throws Exception {

		TableHelper.TableInfo tableInfo = TableHelper.getInstance(dao).getTableInfo(table);

		if (tableInfo != null){
			return addFieldsPK(fields, tableInfo.getFields(), idx);
		}
		return idx;
	}

	/**
	 * Each primary-key field of pfields not already in fields (matched on DB_FIELD_NM) is inserted
	 * at idx, and idx is advanced so the keys keep their order. Starting at 0 with two missing
	 * keys, they land at positions 0 and 1 and 2 is returned. SEARCH_YN is set on the pfields map
	 * itself, the same object that is added to fields.
	 */
	public static int addFieldsPK(List<Map> fields, List<Map> pfields, int idx) {

		for (Map f : pfields) {
			int pkseq = TableHelper.getPKSeq(f);
			if (pkseq > 0 && !MapUtil.isContains(fields, f, "DB_FIELD_NM")) {
				f.put("SEARCH_YN","Y");
				fields.add(idx++, f);
			}
		}
		return idx;
	}

	/**
	 * The date pattern comes from the db.format.dateFull property, falling back to
	 * yyyyMMddHH24miss.
	 */
	public String getDateFullFormatFn(String fieldNm) {
		return "to_char( cast( #{" + fieldNm + "} as timestamp), '" + GenHelper.getInstance().getProp("db.format.dateFull", "yyyyMMddHH24miss") + "')";
	}
	
	public String getDateAddFullFormatFn(String fieldNm, int day) {
		return "to_char( cast(#{" + fieldNm + "} as timestamp) +   " + day + "  , '" + GenHelper.getInstance().getProp("db.format.dateFull", "yyyyMMddHH24miss") + "')";
	}
	
	/**
	 * The "db." prefix makes InsertQuery emit current_timestamp as literal SQL rather than a bound
	 * parameter.
	 */
	protected String getSysdateParam(){
		return "db.current_timestamp";
	}

	/**
	 * Placeholder values such as _USER_ID_ become #{_USER_ID_} in the insert's value list.
	 */
	protected Map getInsertField(){

		Map<String, String> result = new HashMap<>();

		result.put("INS_TMS", getSysdateParam());
		result.put("INS_PGM", "_USER_PGM_");
		result.put("INS_ID", "_USER_ID_");
		result.put("INS_IP", "_USER_IP_");

		return result;
	}

	protected Map getUpdateField(){
		Map<String, String> result = new HashMap<>();

		result.put("UPD_TMS", getSysdateParam());
		result.put("UPD_PGM", "_USER_PGM_");
		result.put("UPD_ID", "_USER_ID_");
		result.put("UPD_IP", "_USER_IP_");

		return result;
	}

	/**
	 * init runs inside the constructor, so a subclass override of getSysdateParam is called before
	 * that subclass's own field initializers have run.
	 */
	public CommonSQLGenHelper() {
		init();
	}

	protected void init(){
		updateOnlyField = getUpdateField();
		insertOnlyField = getInsertField();
	}


	/**
	 * kubun must be non-null and one of the listed kinds; anything else throws
	 * NoSuchMethodException. TABLE_NM and PAR_TABLE_NM from info are passed to the chosen builder
	 * with the fields.
	 */
	public String getQuery(BaseDAO dao, String kubun, Map info, List<Map> fields) throws Exception {
		this.dao = dao;
		this.info = info;

		String table = (String) info.get("TABLE_NM");
		String parTable = (String) info.get("PAR_TABLE_NM");

		IQuery query = null;

		if (kubun.equals("insert")){
			query = getInsertQuery();
		} else if (kubun.equals("update")){
			query = getUpdateQuery();
		} else if (kubun.equals("delete")){
			query = getDeleteQuery();
		} else if (kubun.equals("list_lazy")){
			query = getLazyListQuery();
		} else if (kubun.equals("list")){
			query = getListQuery();
		} else if (kubun.equals("list_popup")){
			query = getListPopupQuery();
		} else if (kubun.equals("selectByPrimaryKey")){
			query = getInfoQuery();
		} else if (kubun.equals("list_count")){
			query = getListCountQuery();
		} else if (kubun.equals("selectByPrimaryKey")){
			query = getInfoQuery();
		} else if (kubun.equals("list_count_popup")){
			query = getListCountPopupQuery();
		} else {
			throw new NoSuchMethodException(kubun + " NOT FOUND");
		}

		// Every shown factory returns a new object, so the empty string is reached only if an
		// override returns null.
		if (query != null ){
			return query.getQuery(table, parTable, fields);
		}
		return "";
	}

	protected IQuery getLazyListQuery(){

		return new LazyListQuery(dao, info);
	}
	protected IQuery getListCountPopupQuery(){

		return new PopupListCountQuery(dao, info);
	}
	protected IQuery getListCountQuery(){
		return new ListCountQuery(dao, info);
	}
	protected IQuery getListPopupQuery(){

		return new LazyPopupListQuery(dao, info);
	}
	protected IQuery getListQuery(){

		return new ListQuery(dao, info);
	}
	protected IQuery getInfoQuery(){

		return new InfoQuery(dao, info);
	}

	protected IQuery getDeleteQuery(){

		return new DeleteQuery(dao, info, insertOnlyField);
	}


	protected IQuery getUpdateQuery(){

		return new UpdateQuery(dao, info, updateOnlyField);
	}


	protected IQuery getInsertQuery(){

		return new InsertQuery(dao, info, insertOnlyField);
	}

	
	/**
	 * Uses hashmap as the default resultType.
	 */
	public String getStartTag(String tag, String id,  Map pageInfo){
		return getStartTag(tag, id, "hashmap", pageInfo);
	}


	protected String getIUDTag(String tag, Map q){

		return getTag(tag, q);

	}

	protected String getTag(String tag, Map q){

		StringBuffer sb = new StringBuffer();
		sb.append(getStartTag(tag, q.get("QUERY_KEY") + "_" + q.get("TABLE_NM"), q));
		
		sb.append("/*" +  q.get("QUERY_NAMESPACE") + "." + q.get("QUERY_KEY") + "_" + q.get("TABLE_NM") + "*/\n");
		sb.append(q.get("QUERY_CONTENT"));
		sb.append(getEndTag(tag));

		return sb.toString();
	}


	/**
	 * The id is built from the tag argument, while the SQL comment still uses QUERY_KEY, so a
	 * list_lazy query gets the id "list_" plus the table.
	 */
	protected String getSelectTag(String tag, Map q){

		StringBuffer sb = new StringBuffer();
		sb.append(getStartTag("select", tag+ "_" + q.get("TABLE_NM"), q));
		
		sb.append("/*" +  q.get("QUERY_NAMESPACE") + "." +   q.get("QUERY_KEY") + "_" + q.get("TABLE_NM") + "*/\n");
		sb.append(q.get("QUERY_CONTENT"));
		sb.append(getEndTag("select"));

		return sb.toString();
	}

	/**
	 * An empty or missing QUERY_CONTENT yields no element at all, rather than an empty select.
	 */
	private String getSelectCountTag(String tag,  Map q){
		if (q.get("QUERY_CONTENT") == null || "".equals(q.get("QUERY_CONTENT"))) return "";


		StringBuffer sb = new StringBuffer();
		sb.append(getStartTag("select", q.get("QUERY_KEY") + "_" + q.get("TABLE_NM"), "int", q));

		sb.append("/*" +  q.get("QUERY_NAMESPACE") + "." +   q.get("QUERY_KEY") + "_" + q.get("TABLE_NM") + "*/\n");
		sb.append(q.get("QUERY_CONTENT"));
		sb.append(getEndTag("select"));

		return sb.toString();
	}


	/**
	 * Branch order matters. "count" anywhere in the key is tested first, so list_count gets an
	 * int-returning select. list_lazy is tested before list, so it is renamed "list". Keys
	 * matching none of these become elements named after the key itself, for example insert,
	 * update or delete.
	 */
	public String getMybatisTag(String queryKey, Map q){

		if (queryKey.indexOf("count") >= 0){
			return getSelectCountTag(queryKey, q);
		} else if (queryKey.startsWith("select")){
			return getSelectTag(queryKey, q);
		} else if (queryKey.startsWith("list_lazy")){
			return getSelectTag("list", q);
		} else if (queryKey.startsWith("list")){
			return getSelectTag(queryKey,q);
		} else {
			return getIUDTag(queryKey, q);
		}
	}

	/**
	 * Only select elements carry a resultType; every element declares a hashmap parameter.
	 */
	public String getStartTag(String tag, String id, String resultType, Map q){
		if (tag.equals("select")){
			return "<select id=\"" + id + "\" resultType=\"" + resultType + "\" parameterType=\"hashmap\" >\n";
		} else {
			return "<"+tag + " id=\"" + id + "\" parameterType=\"hashmap\" >\n";
		}
	}
	
	public String getEndTag(String tag){
		return "</"+tag + ">\n";
	}

	/**
	 * Empty hook that subclasses can override to write extra output.
	 */
	public void otherGenerate(BaseDAO dao, GenFromVelocity gen, WriterHelper writerHelper,
			Map page) throws Exception {

	}
	

}
