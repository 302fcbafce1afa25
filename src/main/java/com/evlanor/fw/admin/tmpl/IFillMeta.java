/*
 * Two fill forms over a DAO and a page map: one takes a list, the other returns one.
 */
package com.evlanor.fw.admin.tmpl;

import com.evlanor.fw.runtime.dao.BaseDAO;

import java.util.List;
import java.util.Map;

public interface IFillMeta {
	public void fill(BaseDAO dao, List <Map> result, Map pageResult)  throws Exception;
	public List <Map> fill(BaseDAO dao, Map pageResult)  throws Exception;
}
