/*
 * Stand-in for the Cytoscape desktop program: the start of this app outside Cytoscape. It does
 * Cytoscape's part and no more: loads a network, starts the app's CyActivator on a Felix framework,
 * takes the registered layout from the service registry and runs it with the given settings.
 *
 * Usage: <network file> [name=value ...] [-- name=value ...]...
 * The file has one edge a line, "source target" or "source target weight"; a line with one name
 * adds a node. Each group of settings is one layout run on the same view, in order.
 */
package host;

import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.felix.framework.Felix;
import org.cytoscape.model.CyColumn;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNetworkTableManager;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTableFactory;
import org.cytoscape.model.CyTableManager;
import org.cytoscape.view.layout.CyLayoutAlgorithm;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.work.TaskIterator;
import org.cytoscape.work.TaskMonitor;
import org.cytoscape.work.Tunable;
import org.cytoscape.work.TunableValidator;
import org.cytoscape.work.util.ListSingleSelection;
import org.cytoscape.work.undo.UndoSupport;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;

import hu.melnozo.entopt.CyActivator;

public final class HostLauncher {

	private static final TaskMonitor MONITOR = new TaskMonitor() {
		@Override
		public void setTitle(String title) {
			System.err.println(title);
		}

		@Override
		public void setProgress(double progress) {
			System.err.println("progress: " + progress);
		}
	};

	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.err.println("usage: <network file> [name=value ...] [-- name=value ...]...");
			System.exit(2);
		}
		List<List<String>> runs = new ArrayList<>(List.of(new ArrayList<>()));
		for (int i = 1; i < args.length; i++) {
			if (args[i].equals("--"))
				runs.add(new ArrayList<>());
			else
				runs.get(runs.size() - 1).add(args[i]);
		}

		Felix framework = startFramework();
		int status = 0;
		try {
			ServiceReference<CyLayoutAlgorithm> reference = startApp(framework.getBundleContext());
			CyLayoutAlgorithm layout = framework.getBundleContext().getService(reference);
			System.out.println(layout + " (" + layout.getName() + ") is listed under " + reference.getProperty("preferredMenu"));
			CyNetworkView view = new CyNetworkView(readNetwork(Path.of(args[0]))) {
				@Override
				public void updateView() {
					System.err.println("view updated");
				}
			};
			for (List<String> settings : runs) {
				layOut(layout, view, settings, MONITOR);
				print(view, System.out);
			}
		} catch (IllegalArgumentException e) {
			System.err.println(e.getMessage());
			status = 1;
		} catch (IOException e) {
			System.err.println("Cannot read the network file: " + e.getMessage());
			status = 1;
		} finally {
			framework.stop();
			framework.waitForStop(0);
		}
		if (status != 0)
			System.exit(status);
	}

	public static Felix startFramework() throws Exception {
		Felix framework = new Felix(Map.of(
				Constants.FRAMEWORK_STORAGE, Path.of(System.getProperty("java.io.tmpdir"), "entopt-host-felix-cache").toString(),
				Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT));
		framework.start();
		return framework;
	}

	/** Registers the services the app fetches, starts it and returns its registered layout. */
	public static ServiceReference<CyLayoutAlgorithm> startApp(BundleContext context) throws Exception {
		context.registerService(UndoSupport.class, new UndoSupport() {}, null);
		context.registerService(CyTableFactory.class, new CyTableFactory() {}, null);
		context.registerService(CyTableManager.class, new CyTableManager() {}, null);
		context.registerService(CyNetworkTableManager.class, new CyNetworkTableManager() {}, null);
		new CyActivator().start(context);
		return context.getServiceReference(CyLayoutAlgorithm.class);
	}

	public static CyNetwork readNetwork(Path file) throws IOException {
		CyNetwork network = new CyNetwork();
		network.getDefaultNodeTable().createColumn("name", String.class, false);
		network.getDefaultEdgeTable().createColumn("weight", Double.class, false);
		Map<String, CyNode> nodes = new HashMap<>();
		for (String line : Files.readAllLines(file)) {
			String[] fields = line.trim().split("\\s+");
			if (fields[0].isEmpty())
				continue;
			CyNode source = node(network, nodes, fields[0]);
			if (fields.length > 1) {
				CyEdge edge = network.addEdge(source, node(network, nodes, fields[1]), false);
				if (fields.length > 2)
					network.getRow(edge).set("weight", Double.valueOf(fields[2]));
			}
		}
		return network;
	}

	private static CyNode node(CyNetwork network, Map<String, CyNode> nodes, String name) {
		return nodes.computeIfAbsent(name, key -> {
			CyNode node = network.addNode();
			network.getRow(node).set("name", key);
			return node;
		});
	}

	/**
	 * One layout run as Cytoscape makes it: a new context with the given settings, checked before
	 * the tasks run. A bad setting or an invalid context throws IllegalArgumentException.
	 */
	public static void layOut(CyLayoutAlgorithm layout, CyNetworkView view, List<String> settings, TaskMonitor monitor) throws Exception {
		Object context = layout.createLayoutContext();
		String edgeAttribute = null;
		for (String setting : settings) {
			String[] nameValue = setting.split("=", 2);
			if (nameValue.length < 2)
				throw new IllegalArgumentException("Not a name=value setting: " + setting);
			if (nameValue[0].equals("edgeAttribute")) {
				CyColumn column = view.getModel().getDefaultEdgeTable().getColumn(nameValue[1]);
				if (column == null || !layout.getSupportedEdgeAttributeTypes().contains(column.getType()))
					throw new IllegalArgumentException("Bad value for edgeAttribute: " + nameValue[1]);
				edgeAttribute = nameValue[1];
			} else {
				setTunable(context, nameValue[0], nameValue[1]);
			}
		}
		StringBuilder message = new StringBuilder();
		if (context instanceof TunableValidator validator
				&& validator.getValidationState(message) == TunableValidator.ValidationState.INVALID)
			throw new IllegalArgumentException(message.toString());
		TaskIterator tasks = layout.createTaskIterator(view, context, CyLayoutAlgorithm.ALL_NODE_VIEWS, edgeAttribute);
		while (tasks.hasNext())
			tasks.next().run(monitor);
	}

	@SuppressWarnings("unchecked")
	private static void setTunable(Object context, String name, String value) throws IllegalAccessException {
		Field field;
		try {
			// Only public fields annotated with Tunable can be set here, whereas Cytoscape also
			// sets tunables through annotated getter and setter pairs.
			field = context.getClass().getField(name);
		} catch (NoSuchFieldException e) {
			field = null;
		}
		if (field == null || !field.isAnnotationPresent(Tunable.class))
			throw new IllegalArgumentException("Unknown setting: " + name);
		try {
			// Only ListSingleSelection, int, boolean and String fields take a value here, and any
			// other type is reported as a bad value. Cytoscape's tunable handling also covers
			// types such as double.
			if (field.getType() == ListSingleSelection.class)
				((ListSingleSelection<String>) field.get(context)).setSelectedValue(value);
			else if (field.getType() == int.class)
				field.setInt(context, Integer.parseInt(value));
			else if (field.getType() == boolean.class && value.matches("true|false"))
				field.setBoolean(context, Boolean.parseBoolean(value));
			else if (field.getType() == String.class)
				field.set(context, value);
			else
				throw new IllegalArgumentException();
		} catch (IllegalArgumentException e) {
			throw new IllegalArgumentException("Bad value for " + name + ": " + value);
		}
	}

	/** A line a node: its name, x and y in the view, and the Gaussian stored in its row. */
	public static void print(CyNetworkView view, PrintStream out) {
		out.println("name\tx\ty\trelEntX\trelEntY\trelEntW\trelEntH");
		for (CyNode node : view.getModel().getNodeList()) {
			View<CyNode> nodeView = view.getNodeView(node);
			CyRow row = view.getModel().getRow(node);
			out.println(String.join("\t", row.get("name", String.class),
					String.valueOf(nodeView.getVisualProperty(BasicVisualLexicon.NODE_X_LOCATION)),
					String.valueOf(nodeView.getVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION)),
					String.valueOf(row.get("relEntX", Double.class)),
					String.valueOf(row.get("relEntY", Double.class)),
					String.valueOf(row.get("relEntW", Double.class)),
					String.valueOf(row.get("relEntH", Double.class))));
		}
	}
}
