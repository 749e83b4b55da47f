/* Stand-in for Cytoscape's API (not served by Maven Central): only what this app and the host launcher call. */
package org.cytoscape.model;

import java.util.HashMap;
import java.util.Map;

public class CyTable {
	private final Map<String, CyColumn> columns = new HashMap<>();
	private final Map<Object, CyRow> rows = new HashMap<>();

	public CyColumn getColumn(String name) {
		return columns.get(name);
	}

	public void createColumn(String name, Class<?> type, boolean isImmutable) {
		columns.put(name, new CyColumn(type));
	}

	CyRow getRow(Object key) {
		return rows.computeIfAbsent(key, k -> new CyRow(this));
	}
}
