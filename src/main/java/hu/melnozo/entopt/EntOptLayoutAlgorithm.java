/*
 * Plugs the EntOpt layout into Cytoscape's layout framework. Cytoscape calls createLayoutContext
 * to get an EntOptContext for the options dialog. It then calls createTaskIterator with that same
 * context, which starts the run as a single EntOptLayoutInitializerTask. The shared service holder
 * reaches each context through this class.
 */
package hu.melnozo.entopt;

import hu.melnozo.entopt.layout.EntOptLayoutInitializerTask;

import java.util.HashSet;
import java.util.Set;

import org.cytoscape.model.CyNode;
import org.cytoscape.view.layout.AbstractLayoutAlgorithm;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.work.TaskIterator;

public class EntOptLayoutAlgorithm extends AbstractLayoutAlgorithm {
	
	//=====================================================================
	//Constants
	//=====================================================================
	
	private static final String COMPUTER_NAME = "EntOptLayout";
	private static final String HUMAN_NAME = "Relative Entropy Optimization (EntOpt) Layout"; //this is the name shown to the user

	//=====================================================================
	//State
	//=====================================================================

	//services (dependencies)
	private final EntOptServiceWarehouse services;

	//=====================================================================
	//Constructor
	//=====================================================================

	public EntOptLayoutAlgorithm(EntOptServiceWarehouse services) {
		// The undo service comes from the holder, so the holder must already be filled when this
		// constructor runs.
		super(COMPUTER_NAME, HUMAN_NAME, services.undoSupport);
		this.services = services;
	}

	//=====================================================================
	//Builder functions to be called by Cytoscape
	//=====================================================================

	@Override
	public TaskIterator createTaskIterator(CyNetworkView networkView, Object layoutContext, Set<View<CyNode>> nodesToLayOut, String layoutAttribute) {
		// The cast assumes layoutContext was produced by createLayoutContext. Only the view, the
		// attribute name, undo support and the context go to the task; the node set that Cytoscape
		// passes in is not forwarded.
		EntOptLayoutInitializerTask initializer = new EntOptLayoutInitializerTask(networkView, layoutAttribute, this.undoSupport, (EntOptContext)layoutContext);
		return new TaskIterator(initializer);
	}

	@Override
	public Object createLayoutContext() {
		EntOptContext params = new EntOptContext();
		// Each new context gets the same service holder instance, not a copy.
		params.services = services;
		return params;
	}

	@Override
	public Set<Class<?>> getSupportedEdgeAttributeTypes() {
		// Only Integer and Double edge columns are offered as weights. Both can be read as a
		// Number and turned into a double with doubleValue, as the graph builder does.
		Set<Class<?>> supportedTypes = new HashSet<Class<?>>();
		supportedTypes.add(Integer.class);
		supportedTypes.add(Double.class);
		return supportedTypes;
	}

}
