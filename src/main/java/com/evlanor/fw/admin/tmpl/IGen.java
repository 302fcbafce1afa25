/*
 * Callers set the WriterHelper first, then call generate with a page map.
 */
package com.evlanor.fw.admin.tmpl;

import com.evlanor.fw.runtime.dao.BaseDAO;

import java.util.Map;

public interface IGen {
	void generate(BaseDAO dao, Map page) throws Exception;
	void setWriterHelper(WriterHelper writerHelper);
}
