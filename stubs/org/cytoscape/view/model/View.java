/* Stand-in for Cytoscape's API (not served by Maven Central): only what this app and the host launcher call. */
package org.cytoscape.view.model;

import java.util.HashMap;
import java.util.Map;

public class View<S> {
	private final S model;
	private final Map<VisualProperty<?>, Object> values = new HashMap<>();

	public View(S model) {
		this.model = model;
	}

	public S getModel() {
		return model;
	}

	@SuppressWarnings("unchecked")
	public <T> T getVisualProperty(VisualProperty<T> property) {
		return (T) values.getOrDefault(property, property.getDefault());
	}

	public <T> void setVisualProperty(VisualProperty<T> property, T value) {
		values.put(property, value);
	}
}
