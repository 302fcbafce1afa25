/*
 * Writes one popup's view file from a velocity template. It fills grid meta with the rows from
 * selectPopupGridInfo, then adds popup data through the inherited getPopupInfo using the
 * selectPopupByPopup rows. Unlike the page generator it overrides, it writes no fragment files and
 * no separate main file.
 */
package com.evlanor.fw.admin.tmpl.gen;

import com.evlanor.fw.admin.tmpl.GenFromVelocity;
import com.evlanor.fw.admin.tmpl.GenHelper;
import com.evlanor.fw.admin.tmpl.IFillMeta;
import com.evlanor.fw.admin.tmpl.IGen;
import com.evlanor.fw.runtime.dao.BaseDAO;

import java.io.Writer;
import java.util.List;
import java.util.Map;

/**
 * Generates the view of a popup.
 */
public class PopupViewGen extends ViewGen implements IGen {

	public PopupViewGen() throws Exception {
	}
	
	@Override
	public void generate(BaseDAO pdao, Map map) throws Exception {
		String fileName = GenHelper.getInstance().getGenConfig().getPopupFilePath(map);

		// a popup view consists of a grid only
		IFillMeta meta = GenHelper.getInstance().getFillMeta("popup_grid",null);
		
		List<Map> fields = pdao.selectList("selectPopupGridInfo",map);
		
		meta.fill(pdao,fields,map);
		getPopupInfo(pdao.selectList(GenHelper.QUERY_NS + "selectPopupByPopup",map),map);

		Writer writer = writerHelper.getWriter(fileName);
		// template based file generation
		GenFromVelocity gen = new GenFromVelocity();
		// The writer is opened before this try, and the finally closes it even when template
		// rendering throws.
		try {
			gen.generate((String)map.get("TMPL_PATH"), writer, map);
		} finally {
			writerHelper.close(writer);
		}
	}
}
