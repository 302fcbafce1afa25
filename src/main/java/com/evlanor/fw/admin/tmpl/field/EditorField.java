/*
 * Text field rendered as a PrimeFaces editor tag, with all other behaviour inherited.
 */
package com.evlanor.fw.admin.tmpl.field;

public class EditorField extends InputTextField {

	
	@Override
	protected String getTag() {
		return "p:editor";
	}

}
