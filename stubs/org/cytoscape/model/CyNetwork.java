/* Stand-in for Cytoscape's API (not served by Maven Central): only what this app and the host launcher call. */
package org.cytoscape.model;

import java.util.ArrayList;
import java.util.List;

public class CyNetwork {
	private final List<CyNode> nodes = new ArrayList<>();
	private final List<CyEdge> edges = new ArrayList<>();
	private final CyTable nodeTable = new CyTable();
	private final CyTable edgeTable = new CyTable();

	public CyNode addNode() {
		CyNode node = new CyNode();
		nodes.add(node);
		return node;
	}

	/**
	 * isDirected is ignored here, unlike Cytoscape, where the edge keeps it and reports it through
	 * isDirected().
	 */
	public CyEdge addEdge(CyNode source, CyNode target, boolean isDirected) {
		CyEdge edge = new CyEdge(source, target);
		edges.add(edge);
		return edge;
	}

	public List<CyNode> getNodeList() {
		return new ArrayList<>(nodes);
	}

	public List<CyEdge> getEdgeList() {
		return new ArrayList<>(edges);
	}

	public CyRow getRow(CyNode node) {
		return nodeTable.getRow(node);
	}

	public CyRow getRow(CyEdge edge) {
		return edgeTable.getRow(edge);
	}

	public CyTable getDefaultNodeTable() {
		return nodeTable;
	}

	public CyTable getDefaultEdgeTable() {
		return edgeTable;
	}
}
