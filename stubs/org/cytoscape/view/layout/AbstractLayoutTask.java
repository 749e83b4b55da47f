/* Stand-in for Cytoscape's API (not served by Maven Central): only what this app and the host launcher call. */
package org.cytoscape.view.layout;

import java.util.Set;

import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.work.AbstractTask;
import org.cytoscape.work.TaskMonitor;
import org.cytoscape.work.undo.UndoSupport;

public abstract class AbstractLayoutTask extends AbstractTask {
	protected final CyNetworkView networkView;
	protected final String layoutAttribute;
	protected final UndoSupport undo;

	/**
	 * Drops displayName and nodesToLayOut, which Cytoscape's class keeps, the node set as a
	 * protected field.
	 */
	public AbstractLayoutTask(String displayName, CyNetworkView networkView, Set<View<CyNode>> nodesToLayOut, String layoutAttribute, UndoSupport undo) {
		this.networkView = networkView;
		this.layoutAttribute = layoutAttribute;
		this.undo = undo;
	}

	@Override
	public final void run(TaskMonitor taskMonitor) {
		doLayout(taskMonitor);
	}

	protected abstract void doLayout(TaskMonitor taskMonitor);
}
