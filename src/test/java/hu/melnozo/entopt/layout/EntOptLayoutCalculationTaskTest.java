/*
 * Runs the layout through LayoutTestSupport.run on RecordingViews and checks three things: every
 * node ends up inside the 8000 by 6000 frame, every node row holds each Gaussian column, and the
 * updates and progress a view records match the preview and stop time settings.
 */
package hu.melnozo.entopt.layout;

import static hu.melnozo.entopt.LayoutTestSupport.GAUSSIAN_COLUMNS;
import static hu.melnozo.entopt.LayoutTestSupport.run;
import static hu.melnozo.entopt.LayoutTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.view.model.View;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.junit.Test;

import host.HostLauncher;
import hu.melnozo.entopt.LayoutTestSupport.RecordingView;

public class EntOptLayoutCalculationTaskTest {
	
	/**
	 * Fails on the first node whose x is outside 0..8000 or whose y is outside 0..6000, with both
	 * ends allowed and "x,y" as the message. It also fails on any GAUSSIAN_COLUMNS entry that has
	 * no Double in the node's row, with the column name as the message.
	 */
	private static void assertEveryNodePlacedAndStored(RecordingView view) {
		for(CyNode node : view.getModel().getNodeList()) {
			View<CyNode> nodeView = view.getNodeView(node);
			double x = nodeView.getVisualProperty(BasicVisualLexicon.NODE_X_LOCATION);
			double y = nodeView.getVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION);
			assertTrue(x + "," + y, x >= 0 && x <= 8000 && y >= 0 && y <= 6000);
			CyRow row = view.getModel().getRow(node);
			for(String column : GAUSSIAN_COLUMNS) {
				assertNotNull(column, row.get(column, Double.class));
			}
		}
	}
	
	@Test
	public void theLayoutReachesTheViewAndTheNodeTable() throws Exception {
		RecordingView view = new RecordingView(HostLauncher.readNetwork(Path.of("sample/network.txt")));
		run(view);
		assertEveryNodePlacedAndStored(view);
		// With the default settings the view is updated exactly once and progress ends at exactly
		// 1.0, since the delta is 0.
		assertEquals(1, view.updates);
		assertEquals(1.0, view.progress, 0);
	}
	
	@Test
	public void previewRoundsUpdateTheViewUntilTheStopTime() throws Exception {
		// A component that takes much longer than a second to lay out, and a quick one, which
		// leaves stop time unused without preview.
		Random random = new Random(1);
		// The triangle x, y, z is the quick part. Each node n1..n1499 links to an earlier one
		// through nextInt(i), so n0..n1499 stay connected, and gets one more edge into 0..1499.
		// The fixed seed 1 builds the same network on every run.
		List<String> lines = new ArrayList<String>(List.of("x y", "y z", "z x"));
		for(int i=1; i<1500; i++) {
			lines.add("n" + i + " n" + random.nextInt(i));
			lines.add("n" + i + " n" + random.nextInt(1500));
		}
		String[] network = lines.toArray(new String[0]);
		
		RecordingView previewed = view(network);
		long start = System.currentTimeMillis();
		run(previewed, "previewTimeInSec=1", "stopTimeInSec=3");
		long elapsed = System.currentTimeMillis() - start;
		// A 1 s preview inside a 3 s stop must give more than one update. It must finish within
		// 4.5 s, and progress below 1 means the stop came before the optimum.
		assertTrue(previewed.updates + " updates", previewed.updates > 1);
		assertTrue(elapsed + " ms", elapsed < 4500);
		assertTrue(previewed.progress < 1);
		assertEveryNodePlacedAndStored(previewed);
		
		RecordingView stopped = view(network);
		start = System.currentTimeMillis();
		run(stopped, "previewTimeInSec=0", "stopTimeInSec=1");
		elapsed = System.currentTimeMillis() - start;
		assertEquals(1, stopped.updates);
		// The run must take at least 1000 ms, so the 1 s stop time is waited out. The upper bound
		// of 2500 ms leaves 1.5 s for setup and storing.
		assertTrue(elapsed + " ms", elapsed >= 1000 && elapsed < 2500);
		
		// Without a stop time the calculation runs until the optimum.
		RecordingView unlimited = view("a b", "b c", "c d", "d a", "a c");
		run(unlimited, "previewTimeInSec=0", "stopTimeInSec=0");
		assertEquals(1.0, unlimited.progress, 0);
	}
	
}
