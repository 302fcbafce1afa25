/*
 * Collects procedure query parts per procedure code and then writes one SQL file per code.
 * doAction maps each query kind to a code and lets OracleProcedure fill that code's map.
 * procedureGenerate must run after all doAction calls: it merges each map into page and renders
 * the matching Velocity template.
 */
package com.evlanor.fw.admin.tmpl.sql.query.procedure;

import com.evlanor.fw.admin.tmpl.GenFromVelocity;
import com.evlanor.fw.admin.tmpl.GenHelper;
import com.evlanor.fw.admin.tmpl.IGenQueryAction;
import com.evlanor.fw.admin.tmpl.WriterHelper;

import java.io.Writer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProcedureGenAction implements IGenQueryAction {
	OracleProcedure procedure ;
	public ProcedureGenAction(OracleProcedure procedure) {
		this.procedure = procedure ;
	}
	public void procedureGenerate(GenFromVelocity gen, WriterHelper writerHelper, Map page,String templatePath) throws Exception{
		Set<String> keys = procedureTemplate.keySet() ;
		for(String k : keys) {
			String path = GenHelper.getInstance().getGenConfig().getJavaBasePath(page) ;
			Writer writer = writerHelper.getWriter(path + "p" + page.get("PAGE_ID") + "_"+k+".sql");
			// page is shared across codes, so keys set for an earlier code stay unless this code
			// overwrites them.
			page.putAll(procedureTemplate.get(k));
			page.put("PROCUEDURE_KEY",k) ;
			try {
				gen.generate(templatePath + procedure.getTemplateName("Y".equals(page.get("PAGING")),k) + ".vm", writer, page);
			} finally {
				// The writer is closed even when rendering throws.
				writerHelper.close(writer);
			}
		}
	}
	Map<String,Map> procedureTemplate = new HashMap () ;
	protected void putProcedureQueryParam(String fragType, String fragId,String kubun,String table, String parTable, Object isPaging, List<Map> fields) throws Exception {
		String pKubun = procedure.getProcedureKubun(fragType, kubun,fragId) ;
		Map m = procedureTemplate.get(pKubun) ;
		// Kinds that share a code share one map: the insert, update and delete of mainGrid all
		// land in "11", so one file holds all three statements. PAGING keeps the value from the
		// first call.
		if (m == null) {
			m = new HashMap() ;
			m.put("PROCEDURE_CODE",pKubun) ;
			m.put("PAGING",isPaging) ;
			procedureTemplate.put(pKubun, m);
		}
		procedure.putProcedureQuery(m, kubun,table,parTable, fields);
	}
	public void doAction(String kubun, Map info, List<Map> fields) throws Exception {
		putProcedureQueryParam((String)info.get("FRAG_TYPE"),((String)info.get("FRAG_ID")),kubun,(String)info.get("TABLE_NM"),(String)info.get("PAR_TABLE_NM"),info.get("PAGING"),fields) ;
	}
}
