package com.evlanor.fw.admin.tmpl;

/**
 * 코드 또는 명칭을 포함한 field
 *
 */
public interface ICodeField extends INameIncludeField {

}
