/* Stand-in for Cytoscape's API (not served by Maven Central): only what this app and the host launcher call. */
package org.cytoscape.view.model;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;

public class CyNetworkView {
	private final CyNetwork network;
	private final Map<CyNode, View<CyNode>> nodeViews = new LinkedHashMap<>();

	public CyNetworkView(CyNetwork network) {
		this.network = network;
		for (CyNode node : network.getNodeList())
			nodeViews.put(node, new View<>(node));
	}

	public CyNetwork getModel() {
		return network;
	}

	public View<CyNode> getNodeView(CyNode node) {
		return nodeViews.get(node);
	}

	public Collection<View<CyNode>> getNodeViews() {
		return nodeViews.values();
	}

	/** Cytoscape redraws the view here; the stand-in has nothing to draw. */
	public void updateView() {
	}
}
