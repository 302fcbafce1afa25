/*
 * Holds the key names used in generator parameter maps, plus GRID_ROW_VAR, the literal "item".
 * PAGE_ID is typed Object, so it needs a cast wherever a String is required.
 */
package com.evlanor.fw.admin.tmpl;

public class GenFieldConstant {
	public static final Object PAGE_ID = "PAGE_ID";
	
	public static final String FIELDS_SEARCH = "FIELDS_SEARCH";
	
	public static final String FIELDS_GRID = "FIELDS_GRID";

	public static final String FIELDS_TABLE = "FIELDS_TABLE";
	
	public static final String QUERIES = "QUERIES";
	
	public static final String GRID_ROW_VAR = "item";

	public static final String QUERY_NAMESPACE = "QUERY_NAMESPACE";
	
	public static final String WEB_DIR = "WEB_DIR";
	
	public static final String MESSAGE_PATH = "MESSAGE_PATH";
	
	public static final String TITLE_ID = "TITLE_ID";
	
	public static final String FIELDS_GRID_TITLE = "FIELDS_GRID_TITLE";
	
}
