/*
 * Stand-in for the framework's runtime library (com.evlanor.fw.runtime), which no registry serves:
 * a small working replacement, with only the members this module calls.
 */
package com.evlanor.fw.runtime.util;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class MapUtil {

	/** null-safe equals */
	public static boolean isSame(Object a, Object b) {
		return Objects.equals(a, b);
	}

	/** The first map of the list whose value under key equals m's, or null. */
	public static Map getSameInList(List<Map> list, Map m, String key) {
		for (Map t : list) {
			if (isSame(t.get(key), m.get(key))) return t;
		}
		return null;
	}

	public static boolean isContains(List<Map> list, Map m, String key) {
		return getSameInList(list, m, key) != null;
	}

	/** Keeps the array's order. */
	public static Set<String> toSet(String[] arr) {
		Set<String> set = new LinkedHashSet<String>();
		convertArrayToSet(set, arr);
		return set;
	}

	public static void convertArrayToSet(Set set, String[] arr) {
		for (String s : arr) set.add(s);
	}

	/** Copies the keys of from that to lacks. */
	public static void copyNotExist(Map from, Map to) {
		for (Object k : from.keySet()) {
			if (!to.containsKey(k)) to.put(k, from.get(k));
		}
	}

	/** Copies the given keys that from holds. */
	public static void copy(Map from, Map to, String[] keys) {
		for (String k : keys) {
			if (from.containsKey(k)) to.put(k, from.get(k));
		}
	}
}
