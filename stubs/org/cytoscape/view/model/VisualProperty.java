/* Stand-in for Cytoscape's API (not served by Maven Central): only what this app and the host launcher call. */
package org.cytoscape.view.model;

public class VisualProperty<T> {
	private final T defaultValue;

	public VisualProperty(T defaultValue) {
		this.defaultValue = defaultValue;
	}

	public T getDefault() {
		return defaultValue;
	}
}
