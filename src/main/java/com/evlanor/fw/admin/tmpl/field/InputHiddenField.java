/*
 * Hidden input with the text field's attributes, but without regex or number validators.
 */
package com.evlanor.fw.admin.tmpl.field;

import java.util.Map;

public class InputHiddenField extends InputTextField {


	@Override
	protected String getTag() {
		return "h:inputHidden";
	}
	@Override
	protected void addValidate(StringBuffer sb , Map prop){ 
		
	}
}
