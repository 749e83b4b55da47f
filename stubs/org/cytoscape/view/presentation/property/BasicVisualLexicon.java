/* Stand-in for Cytoscape's API (not served by Maven Central): only what this app and the host launcher call. */
package org.cytoscape.view.presentation.property;

import org.cytoscape.view.model.VisualProperty;

public class BasicVisualLexicon {
	public static final VisualProperty<Double> NODE_X_LOCATION = new VisualProperty<>(0.0);
	public static final VisualProperty<Double> NODE_Y_LOCATION = new VisualProperty<>(0.0);
	public static final VisualProperty<Double> NODE_Z_LOCATION = new VisualProperty<>(0.0);
}
