/*
 * Test helpers around one framework and app instance, started lazily and kept in static fields so
 * every test in the JVM shares them. Networks are written as text lines to a temporary file and
 * read back by the host launcher; RecordingView serves both as the view and as the task monitor,
 * so a run's view updates and last progress can be checked afterwards. Nodes are looked up by
 * their "name" column.
 */
package hu.melnozo.entopt;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.felix.framework.Felix;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.view.layout.CyLayoutAlgorithm;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.work.TaskMonitor;
import org.osgi.framework.ServiceReference;

import host.HostLauncher;

/**
 * Starts the app once, as the host launcher does, and runs its layout on networks given in the
 * launcher's file format.
 */
public class LayoutTestSupport {
	
	/**
	 * The node table columns the layout stores each Gaussian in; gaussian() reads them in this
	 * order: x, y, width, normalization.
	 */
	public static final String[] GAUSSIAN_COLUMNS = {"relEntX", "relEntY", "relEntW", "relEntH"};
	
	/**
	 * Both fields stay null until the first call of reference() and are then kept for the whole
	 * JVM.
	 */
	private static ServiceReference<CyLayoutAlgorithm> reference;
	private static CyLayoutAlgorithm layout;
	
	/** A view that counts its updates; the monitor keeps the last progress. */
	public static class RecordingView extends CyNetworkView implements TaskMonitor {
		/**
		 * Counts updateView calls, one per view refresh, so tests can check how many rounds
		 * touched the view.
		 */
		public int updates;
		public double progress;
		
		public RecordingView(CyNetwork network) {
			super(network);
		}
		
		@Override
		public void updateView() {
			updates++;
		}
		
		@Override
		public void setTitle(String title) {
		}
		
		@Override
		public void setProgress(double progress) {
			// Overwritten on each call, so only the last reported progress remains.
			this.progress = progress;
		}
	}
	
	public static synchronized ServiceReference<CyLayoutAlgorithm> reference() throws Exception {
		// The method is synchronized, so the framework is started at most once even if tests call
		// it at the same time.
		if(reference == null) {
			Felix framework = HostLauncher.startFramework();
			reference = HostLauncher.startApp(framework.getBundleContext());
			// Kept for run(), which hands this service instance to the launcher.
			layout = framework.getBundleContext().getService(reference);
		}
		return reference;
	}
	
	public static RecordingView view(String... lines) throws Exception {
		Path file = Files.createTempFile("network", ".txt");
		// Each argument becomes one line of the file, in the launcher's network format.
		Files.write(file, List.of(lines));
		RecordingView view = new RecordingView(HostLauncher.readNetwork(file));
		// The file is removed right after reading, so the returned network must not depend on it.
		Files.delete(file);
		return view;
	}
	
	public static void run(RecordingView view, String... settings) throws Exception {
		// Makes sure the framework and layout are started before the first run.
		reference();
		// The same object is passed as the view and as the task monitor.
		HostLauncher.layOut(layout, view, List.of(settings), view);
	}
	
	/** Edges of a clique on the given node names. */
	public static List<String> clique(String... names) {
		List<String> lines = new ArrayList<String>();
		for(int i=0; i<names.length; i++) {
			// Each unordered pair appears once with i < j: a, b, c give "a b", "a c" and "b c".
			for(int j=i+1; j<names.length; j++) {
				lines.add(names[i] + " " + names[j]);
			}
		}
		return lines;
	}
	
	public static CyNode node(CyNetworkView view, String name) {
		for(CyNode node : view.getModel().getNodeList()) {
			// Returns the first node whose name matches; an unknown name throws
			// IllegalArgumentException carrying that name.
			if(name.equals(view.getModel().getRow(node).get("name", String.class))) return node;
		}
		throw new IllegalArgumentException(name);
	}
	
	/** The node's x and y in the view. */
	public static double[] xy(CyNetworkView view, String name) {
		CyNode node = node(view, name);
		return new double[] {
				view.getNodeView(node).getVisualProperty(BasicVisualLexicon.NODE_X_LOCATION),
				view.getNodeView(node).getVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION)};
	}
	
	/** The node's stored Gaussian: relEntX, relEntY, relEntW, relEntH. */
	public static double[] gaussian(CyNetworkView view, String name) {
		CyRow row = view.getModel().getRow(node(view, name));
		double[] values = new double[GAUSSIAN_COLUMNS.length];
		for(int i=0; i<values.length; i++) {
			values[i] = row.get(GAUSSIAN_COLUMNS[i], Double.class);
		}
		return values;
	}
	
	public static double distance(double[] a, double[] b) {
		// Euclidean distance using only the first two entries, so it works on xy() results and on
		// the x, y of gaussian().
		return Math.hypot(a[0] - b[0], a[1] - b[1]);
	}
	
}
