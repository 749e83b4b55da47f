/* Stand-in for Cytoscape's API (not served by Maven Central): only what this app and the host launcher call. */
package org.cytoscape.model;

import java.util.HashMap;
import java.util.Map;

public class CyRow {
	private final CyTable table;
	private final Map<String, Object> values = new HashMap<>();

	CyRow(CyTable table) {
		this.table = table;
	}

	public <T> T get(String columnName, Class<? extends T> type) {
		return type.cast(values.get(columnName));
	}

	public void set(String columnName, Object value) {
		if (table.getColumn(columnName) == null)
			throw new IllegalArgumentException("No column " + columnName);
		values.put(columnName, value);
	}
}
