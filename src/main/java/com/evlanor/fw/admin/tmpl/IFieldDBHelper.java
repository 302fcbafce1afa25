/*
 * Declares no members, so implementing it adds no methods.
 */
package com.evlanor.fw.admin.tmpl;

public interface IFieldDBHelper {

}
