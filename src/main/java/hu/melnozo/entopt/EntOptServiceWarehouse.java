/*
 * A plain holder for the Cytoscape services fetched at bundle start, passed from the activator to
 * the layout algorithm and on to each options context.
 */
package hu.melnozo.entopt;

import org.cytoscape.model.CyNetworkTableManager;
import org.cytoscape.model.CyTableFactory;
import org.cytoscape.model.CyTableManager;
import org.cytoscape.work.undo.UndoSupport;

public class EntOptServiceWarehouse {

	public UndoSupport undoSupport;
	public CyTableFactory cyTableFactory;
	public CyTableManager cyTableManager;
	public CyNetworkTableManager cyNetworkTableManager;
	
}
