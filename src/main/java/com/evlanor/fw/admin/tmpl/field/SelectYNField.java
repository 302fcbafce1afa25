/*
 * Ignores the stored INPUT_PROP and always uses the "sys.yn" code group. It never starts with
 * "db.", so no row argument is added.
 */
package com.evlanor.fw.admin.tmpl.field;

public class SelectYNField extends SelectOneMenuField {
    public String getInputProp(String prop){
        return  "sys.yn";
    }
}
