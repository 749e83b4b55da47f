/* Stand-in for Cytoscape's API (not served by Maven Central): only what this app and the host launcher call. */
package org.cytoscape.work.util;

import java.util.List;

public class ListSingleSelection<T> {
	private final List<T> values;
	private T selected;

	@SafeVarargs
	public ListSingleSelection(T... values) {
		this.values = List.of(values);
		this.selected = values[0];
	}

	public T getSelectedValue() {
		return selected;
	}

	public void setSelectedValue(T value) {
		if (!values.contains(value))
			throw new IllegalArgumentException(value + " is not one of " + values);
		selected = value;
	}
}
