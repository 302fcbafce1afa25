package com.evlanor.fw.admin.tmpl.gen;

import com.evlanor.fw.admin.tmpl.GenFromVelocity;
import com.evlanor.fw.admin.tmpl.GenHelper;
import com.evlanor.fw.admin.tmpl.GenQuery;
import com.evlanor.fw.admin.tmpl.IGen;
import com.evlanor.fw.admin.tmpl.MybatisQueryGenQueryAction;
import com.evlanor.fw.admin.tmpl.sql.ISQLGenHelper;
import com.evlanor.fw.runtime.dao.BaseDAO;

import java.util.Map;

/**
 * Generates a MyBatis mapper for a page. GenQuery runs the page through
 * MybatisQueryGenQueryAction, which then writes the file and hands further generation to its SQL
 * helper.
 */
public class MyBatisMapperGen extends AbstractGen  implements IGen  {
    public void generate(BaseDAO pdao, Map page) throws Exception {
        GenFromVelocity gen = new GenFromVelocity();
        GenQuery query = new GenQuery();
        // The namespace is stored under the key that the configuration assigns to QUERY_NAMESPACE,
        // not under a fixed key.
        page.put(GenHelper.getInstance().getGenConfig().getVars("QUERY_NAMESPACE"), GenHelper.getInstance().getGenConfig().getSQLNamespace(page));
        MybatisQueryGenQueryAction action = new MybatisQueryGenQueryAction(pdao, page);
        query.run(pdao, page     , action);

        ISQLGenHelper genHelper = action.getGenHelper();
        if(genHelper.isDB2Procedure()) {
            page.put("isDB2Procedure","Y");
        }else{
            // Removing the flag keeps a value left in the same page map by an earlier call from
            // marking a non-procedure mapper.
            page.remove("isDB2Procedure");
        }
        action.generate(gen , writerHelper, page); // generate file;
        genHelper.otherGenerate(pdao, gen, writerHelper, page);

    }
}
