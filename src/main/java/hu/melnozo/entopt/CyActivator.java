/*
 * Registers the EntOpt layout as a Cytoscape layout service when the bundle starts. start first
 * gathers the undo, table-factory, table-manager and network-table-manager services into one
 * holder. It then hands that holder to the layout algorithm and registers the algorithm under the
 * "Layout.Cytoscape Layouts" menu path.
 */
package hu.melnozo.entopt;

import java.util.Properties;

import org.cytoscape.model.CyNetworkTableManager;
import org.cytoscape.model.CyTableFactory;
import org.cytoscape.model.CyTableManager;
import org.cytoscape.service.util.AbstractCyActivator;
import org.cytoscape.view.layout.CyLayoutAlgorithm;
import org.cytoscape.work.undo.UndoSupport;
import org.osgi.framework.BundleContext;

public class CyActivator extends AbstractCyActivator {
	public CyActivator() {
		super();
	}
	
	public void start(BundleContext context) throws Exception {
		// The holder must be filled before the algorithm is built, because the algorithm's
		// constructor reads undoSupport from it.
		EntOptServiceWarehouse services = getServiceWarehouse(context);		
		EntOptLayoutAlgorithm entOptLayout = new EntOptLayoutAlgorithm(services);	
		Properties properties = new Properties();
		properties.setProperty("preferredMenu", "Layout.Cytoscape Layouts");
		registerService(context, entOptLayout, CyLayoutAlgorithm.class, properties);
	}	
	
	public EntOptServiceWarehouse getServiceWarehouse(BundleContext context) {
		EntOptServiceWarehouse services = new EntOptServiceWarehouse();
		services.undoSupport = getService(context, UndoSupport.class);
		services.cyTableFactory = getService(context, CyTableFactory.class);
		services.cyTableManager = getService(context, CyTableManager.class);
		services.cyNetworkTableManager = getService(context, CyNetworkTableManager.class);
		return services;
	}	
	
}
