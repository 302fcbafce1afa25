/*
 * Stand-in for the framework's runtime library (com.evlanor.fw.runtime), which no registry serves:
 * a small working replacement, with only the members this module calls.
 */
package com.evlanor.fw.runtime.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	public static String formatToday(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
