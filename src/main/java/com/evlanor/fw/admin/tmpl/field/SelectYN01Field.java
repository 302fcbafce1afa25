/*
 * Ignores the stored INPUT_PROP and always selects the "sys.yn01" code group. That group does not
 * start with "db.", so no row argument is passed.
 */
package com.evlanor.fw.admin.tmpl.field;

public class SelectYN01Field extends SelectOneMenuField {
    public String getInputProp(String prop){
        return  "sys.yn01";
    }
}
