/*
 * Read-only field whose edit markup is the display text, with the _NM suffix lookup and no id.
 */
package com.evlanor.fw.admin.tmpl.field;

import java.util.Map;

public class OutputTextField extends AbstractField {

	@Override
	public String getHtml(String id, String dbFieldNm, String beanParam, Map prop) {
		return super.getOutHtml(  id,   dbFieldNm, beanParam,  prop ) ;
	 
  }

 
}
