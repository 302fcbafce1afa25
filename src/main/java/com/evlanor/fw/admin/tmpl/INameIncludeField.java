package com.evlanor.fw.admin.tmpl;

/**
 * 명칭을 포함한 field
 *
 */
public interface INameIncludeField {

}
