/* Stand-in for Cytoscape's API (not served by Maven Central): only what this app and the host launcher call. */
package org.cytoscape.view.layout;

import org.cytoscape.work.undo.UndoSupport;

public abstract class AbstractLayoutAlgorithm implements CyLayoutAlgorithm {
	private final String computerName;
	private final String humanName;
	protected final UndoSupport undoSupport;

	public AbstractLayoutAlgorithm(String computerName, String humanName, UndoSupport undoSupport) {
		this.computerName = computerName;
		this.humanName = humanName;
		this.undoSupport = undoSupport;
	}

	@Override
	public String getName() {
		return computerName;
	}

	@Override
	public String toString() {
		return humanName;
	}
}
