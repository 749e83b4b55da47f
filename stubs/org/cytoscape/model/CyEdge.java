/* Stand-in for Cytoscape's API (not served by Maven Central): only what this app and the host launcher call. */
package org.cytoscape.model;

public class CyEdge {
	private final CyNode source;
	private final CyNode target;

	CyEdge(CyNode source, CyNode target) {
		this.source = source;
		this.target = target;
	}

	public CyNode getSource() {
		return source;
	}

	public CyNode getTarget() {
		return target;
	}
}
