/*
 * Callback that GenQuery.run invokes once per distinct query kind.
 */
package com.evlanor.fw.admin.tmpl;

import java.util.List;
import java.util.Map;

public interface IGenQueryAction {
	void doAction(String kubun, Map info, List <Map> fields) throws Exception;
}
