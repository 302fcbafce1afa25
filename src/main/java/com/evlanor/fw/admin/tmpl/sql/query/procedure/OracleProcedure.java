/*
 * Generates Oracle stored-procedure sources next to the mapper SQL. otherGenerate hands a
 * ProcedureGenAction to GenQuery.run; the action calls putProcedureQuery for each query kind and
 * fills one param map per procedure code from getProcedureKubun. Each map holds the statement text
 * (LIST_QUERY, INFO_QUERY, INSERT_QUERY, UPDATE_QUERY or DELETE_QUERY) and the PARAM declarations,
 * and procedureGenerate renders a Velocity template for each code. The IQuery factories return
 * procedure-call variants, and every mapper statement is wrapped in a callable select.
 */
package com.evlanor.fw.admin.tmpl.sql.query.procedure;

import com.evlanor.fw.admin.tmpl.GenFromVelocity;
import com.evlanor.fw.admin.tmpl.GenHelper;
import com.evlanor.fw.admin.tmpl.GenQuery;
import com.evlanor.fw.admin.tmpl.TableHelper;
import com.evlanor.fw.admin.tmpl.WriterHelper;
import com.evlanor.fw.admin.tmpl.sql.CommonSQLGenHelper;
import com.evlanor.fw.admin.tmpl.sql.query.IQuery;
import com.evlanor.fw.runtime.dao.BaseDAO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OracleProcedure extends CommonSQLGenHelper {
    /**
     * Folds numbered codes onto shared templates: "12" or "13" use "11", and "32" or "33" use
     * "31", while "10" and "30" keep their own. List codes get "_paging" when isPaging is set, so
     * "33" with paging gives "31_paging".
     */
    public String getTemplateName(boolean isPaging,String procedureKey) {
    	String template = procedureKey ;
    	if (!"10".equals(procedureKey) && procedureKey.startsWith("1")) {
    		template = "11" ;
    	}else if (!"30".equals(procedureKey) && procedureKey.startsWith("3")) {
    		template = "31" ;
    	}
    	if (isPaging && isList(procedureKey)) {
    		return template+"_paging" ; 
    	}else {
    		return template ;
    	}
    }
    
    @Override
    public void otherGenerate(BaseDAO dao,GenFromVelocity gen, WriterHelper writerHelper, Map page)
    		throws Exception {
    	String templatePath = GenHelper.getInstance().getProp("procedure.templatePath", "") ;
    	// Procedure generation is skipped entirely when no procedure.templatePath property is set.
    	if ("".equals(templatePath)) return ;
    	
		GenQuery query = new GenQuery() ;
		ProcedureGenAction action = new ProcedureGenAction(this) ;
		query.run(dao,page,action) ;
		action.procedureGenerate(gen, writerHelper, page,templatePath) ;
    }
  
	/**
	 * "01" and codes outside the 1x group count as lists, except "30", the primary-key lookup; so
	 * "31" is a list and "11" is not.
	 */
	protected boolean isList(String procedureKubun) {
		if (procedureKubun.equals("01")) return true ;
		if (procedureKubun.equals("30")) return false ;
		if (procedureKubun.startsWith("1")) return false ;
		else return true ;
	}

	public static boolean isDetail(String parTable) throws Exception {
		if (parTable != null && ! "".equals(parTable)) return true ;
		else return false ;
	}
	/**
	 * Key columns of this table become in_ parameters and equality conditions, and every other
	 * field, including key columns of other tables, is selected. The statement goes to INFO_QUERY
	 * and the parameter declarations go to PARAM.
	 */
	protected void getInfoProcedure(Map param, String queryType, TableHelper.TableInfo tableInfo, List<Map> fields) {
		StringBuffer sb = new StringBuffer() ;
		StringBuffer where = new StringBuffer() ;
		StringBuffer inputParam = new StringBuffer() ;
		
		for (Map m : fields) {
			if (tableInfo.getTableNm().equals(m.get("TABLE_NM")) && TableHelper.getPKSeq(m) > 0) {
				if (where.length() > 0) {
					where.append("\n\t\t\t and ") ;
					inputParam.append("\n\t\t\t,") ;
				}
				addProcedureParam(inputParam, m) ;				
				where.append(m.get("DB_FIELD_NM")+"\t= in_"+ m.get("DB_FIELD_NM") +" /*"+m.get("TITLE1")+"*/");
			}else {
				if (sb.length() > 0) {
					sb.append("\n\t\t\t,") ;
				}
				sb.append(m.get("DB_FIELD_NM")+" /*"+m.get("TITLE1")+"*/") ;
			}
		}
		
		param.put("INFO_QUERY","select\t"+sb.toString()+"\n\tfrom "+tableInfo.getRealTableNm()+"\n\twhere\t"+where.toString()) ;
		param.put("PARAM",inputParam) ;
	}
	public String getProcedureKubun(String fragType, String kubun, String fragId)   throws Exception {
		return getProcedureKubun(dao, fragType, kubun, fragId) ;
	}
	/**
	 * Numbers a grid fragment: "mainGrid" gives "1" and "subGrid" gives "2". For "sub2Grid" the
	 * digits between "sub" and "Grid" plus one give "3", and any other id gives "".
	 */
	public static String getPostFix(String fragId)  {
		
		if (fragId.equals("mainGrid")) {
			return "1" ;
		}else if (fragId.equals("subGrid")) {
			return "2" ;
		}else if (fragId.startsWith("sub")) {
			int pos = fragId.lastIndexOf("Grid") ;
			return ("" + (Integer.parseInt(fragId.substring(3,pos)) + 1));
		}else {
			return "" ;
		}
	}
	/**
	 * List kinds give "3" plus the postfix (mainGrid gives "31") and selectByPrimaryKey gives
	 * "30". Other kinds give "10" on a form and "1" plus the postfix on a grid (mainGrid gives
	 * "11"), so the insert, update and delete of one fragment share a code.
	 */
	public static String getProcedureKubun(BaseDAO dao, String fragType, String kubun, String fragId)   throws Exception {
		
		if (kubun.startsWith("list")) {
			return "3"+getPostFix(fragId) ;
		}else if ("selectByPrimaryKey".equals(kubun)) {
			return "30" ;
		}else if (fragType.equals("form")) {
			return "10" ;
		}else {
			return "1"+getPostFix(fragId) ;
		}
	}
	/**
	 * Takes only the leading run of key fields and stops at the first non-key, so [K1, K2, C, K3]
	 * yields [K1, K2]; key fields must come first.
	 */
	public static List getKeyFields(List<Map> fields) {
		List list = new ArrayList() ;
		for (Map m : fields) {
			if (TableHelper.getPKSeq(m) <= 0) break ;
			list.add(m) ;
		}
		return list ;
	}	
	public void putProcedureQuery(Map param, String queryType, String table, String parTable ,List<Map> fields) throws Exception {
		TableHelper.TableInfo tableInfo = TableHelper.getInstance(dao).getTableInfo(table) ;
		putProcedureQuery(param, queryType, tableInfo, parTable, fields);
	}
	protected void putProcedureQuery(Map param, String queryType,  TableHelper.TableInfo tableInfo, String parTable ,List<Map> fields) throws Exception{
		if (queryType.startsWith("list")) {
			getListProcedureIncludeParentPK(param, queryType, tableInfo.getRealTableNm(), fields) ;
		}else if (queryType.equals("selectByPrimaryKey") ) {
			getInfoProcedure(param, queryType, tableInfo,fields);
		}else {
			// For insert, update and delete, addTablePK runs for the parent table and then for
			// this table, and the index returned by the first call is passed to the second.
			int idx = addTablePK(dao,parTable, fields, 0) ;
			addTablePK(dao,tableInfo.getTableNm(), fields, idx) ;
			if (queryType.equals("insert")) {
				getInsertProcedure(param, queryType, tableInfo, fields);
				param.put("KEY_FIELDS", getKeyFields(fields)) ;				
			}else if (queryType.equals("update")) {
				getUpdateProcedure(param, queryType, tableInfo, fields);
			}else if (queryType.equals("delete")) {
				getDeleteProcedure(param, queryType, tableInfo, fields);
			}
		}
	}
	protected void getListProcedureIncludeParentPK(Map param, String queryType, String table, List<Map> fields) throws Exception{
		getListProcedure(param, queryType, table, fields) ;
	}
	protected void addProcedureParam(StringBuffer inputParam,Map m) {
		String dataType = (String) m.get("DB_DATA_TYPE") ;
		if (dataType != null) {
			int pos = dataType.indexOf("(") ;
			if (pos > 0) dataType = dataType.substring(0,pos) ;
		}else {
			String t = (String)m.get("DATA_TYPE") ;
			if (t.equals("Text") ) {
				dataType = "VARCHAR2" ;
			}else {
				dataType = t.toUpperCase() ;
			}
		}
		inputParam.append("in_"+m.get("DB_FIELD_NM")+" in " + dataType +" /*"+ m.get("TITLE1") + "*/") ;		
	}
	/**
	 * Every field is selected, but only SEARCH_YN "Y" fields become parameters and equality
	 * conditions. With none, the query has no where clause.
	 */
	protected void getListProcedure(Map param, String queryType, String table, List<Map> fields) {

		StringBuffer sb = new StringBuffer() ;
		StringBuffer inputParam = new StringBuffer() ;
		StringBuffer where = new StringBuffer() ;
		
		for (Map m : fields) {
			if ("Y".equals(m.get("SEARCH_YN"))) {
				// The parameter list's length marks the first search field, so the parameter and
				// where buffers get separators only from the second entry on.
				if (inputParam.length() > 0) {				
					inputParam.append("\n\t\t,") ;
					where.append("\n\tand\t\t") ;
				}		
				addProcedureParam(inputParam, m) ;
				where.append(m.get("DB_FIELD_NM")+"\t= in_"+ m.get("DB_FIELD_NM") +" /*"+m.get("TITLE1")+"*/\n");
			}			
			if (sb.length() > 0) {
				sb.append("\n\t\t,") ;
				
			}	
			sb.append(m.get("DB_FIELD_NM")+" /*"+m.get("TITLE1")+"*/") ;
		}
		param.put("LIST_QUERY","select\t"+sb.toString()+"\tfrom "+table +(where.length() > 0 ? "\n\twhere\t" + where.toString() : "")) ;
		param.put("PARAM",inputParam) ;
		param.put("COLUMNS", sb.toString()) ;
		param.put("TABLE", table) ;
		param.put("WHERE", where.toString()) ;
	}	

	/**
	 * Every field becomes a column, an in_ parameter and a value, and the column buffer's length
	 * alone decides the separators, which keeps the three lists aligned. The audit columns follow:
	 * INS_TMS from CURRENT_TIMESTAMP, and INS_PGM, INS_ID and INS_IP from in_INS_* parameters that
	 * are not added to PARAM here.
	 */
	protected void getInsertProcedure(Map param, String queryType, TableHelper.TableInfo tableInfo,List<Map> fields) {
		StringBuffer sb = new StringBuffer() ;
		StringBuffer values = new StringBuffer() ;
		StringBuffer inputParam = new StringBuffer() ;
		for (Map m : fields) {
			if (sb.length() > 0) {
				sb.append("\n\t\t\t,") ;
				inputParam.append("\n\t\t\t,") ;
				values.append("\n\t\t\t,") ;
			}
			addProcedureParam(inputParam, m) ;
			
			values.append("in_"+m.get("DB_FIELD_NM")+" /*"+m.get("TITLE1")+"*/") ;
			sb.append(m.get("DB_FIELD_NM")+" /*"+m.get("TITLE1")+"*/") ;
		}

		sb.append("\n\t\t\t,INS_TMS\n") ;
		sb.append("\t\t\t,INS_PGM\n") ;
		sb.append("\t\t\t,INS_ID\n") ;
		sb.append("\t\t\t,INS_IP\n") ;
		values.append("\n\t\t\t,CURRENT_TIMESTAMP\n")  ;
		values.append("\t\t\t,in_INS_PGM\n")  ;
		values.append("\t\t\t,in_INS_ID\n")  ;
		values.append("\t\t\t,in_INS_IP\n")  ;
		param.put("INSERT_QUERY","insert into  "+tableInfo.getRealTableNm() +"("+"\n\t\t\t"+ sb.toString() +")\n\t\tvalues (\n\t\t\t"+values.toString() +"\n\t\t)") ;
		param.put("PARAM",inputParam) ;
	}

	/**
	 * Key columns of this table form the where clause and all other fields the set list. UPD_TMS
	 * from CURRENT_TIMESTAMP, and UPD_PGM, UPD_ID and UPD_IP taken from the in_INS_* parameters,
	 * are always appended, and PARAM is not set here.
	 */
	protected void getUpdateProcedure(Map param, String queryType, TableHelper.TableInfo tableInfo,List<Map> fields) {
		StringBuffer sb = new StringBuffer() ;
		StringBuffer where = new StringBuffer() ;
		for (Map m : fields) {
			if (tableInfo.getTableNm().equals(m.get("TABLE_NM")) && TableHelper.getPKSeq(m) > 0) {
				if (where.length() > 0) {
					where.append("\n\t\t\t and ") ;
				}		
				where.append(m.get("DB_FIELD_NM")+"\t= in_"+ m.get("DB_FIELD_NM") +" /*"+m.get("TITLE1")+"*/");
			}else {
				if (sb.length() > 0) {
					sb.append("\t\t\t,") ;
				}		
				sb.append(m.get("DB_FIELD_NM")+"\t=  in_"+ m.get("DB_FIELD_NM") +" /*"+m.get("TITLE1")+"*/\n") ;				
			}
		}	
		sb.append("\t\t\t,UPD_TMS\t= CURRENT_TIMESTAMP\n") ;
		sb.append("\t\t\t,UPD_PGM\t= in_INS_PGM\n")  ;
		sb.append("\t\t\t,UPD_ID\t= in_INS_ID\n")  ;
		sb.append("\t\t\t,UPD_IP\t= in_INS_IP\n")  ;		
		
   		param.put("UPDATE_QUERY","update  "+tableInfo.getRealTableNm()+" set \n\t\t\t"+sb.toString()+"\n\t\t where\n\t\t\t" + where.toString()) ;
	}

	/**
	 * Deletes by this table's key columns only, and no parameter list is stored.
	 */
	protected void getDeleteProcedure(Map param, String queryType, TableHelper.TableInfo tableInfo,List<Map> fields) {
		StringBuffer where = new StringBuffer() ;
		for (Map m : fields) {
			if (tableInfo.getTableNm().equals(m.get("TABLE_NM")) &&  TableHelper.getPKSeq(m) > 0) {			
				if (where.length() > 0) {
					where.append("\n\t\t\t and ")  ;
				}
				where.append(m.get("DB_FIELD_NM")+"\t= in_"+ m.get("DB_FIELD_NM")) ;
			}
		}			
		param.put("DELETE_QUERY","delete from  "+tableInfo.getRealTableNm()+" where\n\t\t\t" + where.toString()) ;
	}

    @Override
    public IQuery getInsertQuery() {
        return new ProcedureInsertQuery(dao,info);
    }

    @Override
    public IQuery getInfoQuery() {
        return new ProcedureInfoQuery(dao,info);
    }
    @Override
    public IQuery getUpdateQuery() {
        return new ProcedureUpdateQuery(dao,info);
    }
    @Override
    public IQuery getDeleteQuery() {
        return new ProcedureDeleteQuery(dao,info);
    }

    @Override
    public String getStartTag(String tag, String id, String resultType, Map q) {
		    	// Every statement becomes a callable select, whatever tag or resultType is given.
		    	return "<select id=\""+id+"\" statementType=\"CALLABLE\"  >\n" ;
    }

    @Override
    public String getEndTag(String tag) {
        return "</select>\n" ;
    }

    @Override
    public IQuery getListQuery() {
        return new ProcedureListQuery(dao,info);
    }
    @Override
    public IQuery getLazyListQuery() {
        return new ProcedureLazyListQuery(dao,info);
    }

    /**
     * No count statement exists for procedures, so callers get null.
     */
    @Override
    public IQuery getListCountQuery() {
        return null;
    }
}
