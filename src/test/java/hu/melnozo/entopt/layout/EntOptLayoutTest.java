/*
 * Builds small networks from edge lines, runs the layout with name=value settings and asserts
 * either on view positions through xy or on each node's stored Gaussian array. The tests read
 * index 2 as width and index 3 as normalization. Several tests run the same view more than once,
 * so a later run starts from whatever the earlier run left in the view and node table. The helpers
 * build two five-node cliques joined only by the edge a0 b0, and a hub with six leaves. They also
 * collect positions or mean distances for the assertions.
 */
package hu.melnozo.entopt.layout;

import static hu.melnozo.entopt.LayoutTestSupport.clique;
import static hu.melnozo.entopt.LayoutTestSupport.distance;
import static hu.melnozo.entopt.LayoutTestSupport.gaussian;
import static hu.melnozo.entopt.LayoutTestSupport.node;
import static hu.melnozo.entopt.LayoutTestSupport.run;
import static hu.melnozo.entopt.LayoutTestSupport.view;
import static hu.melnozo.entopt.LayoutTestSupport.xy;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.junit.Test;

import hu.melnozo.entopt.LayoutTestSupport.RecordingView;

/**
 * The jobs of the layout, each through the app as the host runs it. Distances are taken from the
 * stored Gaussians, the optimized layout itself: the view stretches each axis to the frame.
 */
public class EntOptLayoutTest {
	
	private static final String[] CLIQUE_A = {"a0", "a1", "a2", "a3", "a4"};
	private static final String[] CLIQUE_B = {"b0", "b1", "b2", "b3", "b4"};
	/**
	 * The hub comes first, so STAR[0] is "hub" and STAR.length is 7, the node count used in the
	 * width formula below.
	 */
	private static final String[] STAR = {"hub", "l0", "l1", "l2", "l3", "l4", "l5"};
	
	private static RecordingView twoJoinedCliques() throws Exception {
		List<String> lines = new ArrayList<String>(clique(CLIQUE_A));
		lines.addAll(clique(CLIQUE_B));
		lines.add("a0 b0");
		return view(lines.toArray(new String[0]));
	}
	
	private static RecordingView star() throws Exception {
		return view("hub l0", "hub l1", "hub l2", "hub l3", "hub l4", "hub l5");
	}
	
	/** Every position of the view, node by node. */
	private static double[] positions(RecordingView view, String... names) {
		// Flattens to x0, y0, x1, y1, ... in the order the names are given, copying two values
		// from xy for each name.
		double[] positions = new double[2 * names.length];
		for(int i=0; i<names.length; i++) {
			System.arraycopy(xy(view, names[i]), 0, positions, 2 * i, 2);
		}
		return positions;
	}
	
	/** Mean distance inside the cliques and mean distance between them. */
	private static double[] meanDistances(RecordingView view) {
		// Ordered pairs are summed, so each pair counts twice and every node also meets itself.
		// That gives 50 inside terms, but the sum is divided by 40, the count without the 10 self
		// pairs, which add nothing if a Gaussian's distance to itself is 0. The between sum has 25
		// terms.
		double inside = 0, between = 0;
		for(int i=0; i<5; i++) {
			for(int j=0; j<5; j++) {
				inside += distance(gaussian(view, CLIQUE_A[i]), gaussian(view, CLIQUE_A[j]))
						+ distance(gaussian(view, CLIQUE_B[i]), gaussian(view, CLIQUE_B[j]));
				between += distance(gaussian(view, CLIQUE_A[i]), gaussian(view, CLIQUE_B[j]));
			}
		}
		return new double[] {inside / 40, between / 25};
	}
	
	@Test
	public void positionSeparatesTwoJoinedCliques() throws Exception {
		RecordingView view = twoJoinedCliques();
		run(view);
		double longestInside = 0, shortestBetween = Double.MAX_VALUE;
		for(String a : CLIQUE_A) {
			for(String b : CLIQUE_B) {
				shortestBetween = Math.min(shortestBetween, distance(gaussian(view, a), gaussian(view, b)));
			}
		}
		for(String[] clique : new String[][] {CLIQUE_A, CLIQUE_B}) {
			for(String u : clique) {
				for(String v : clique) {
					longestInside = Math.max(longestInside, distance(gaussian(view, u), gaussian(view, v)));
				}
			}
		}
		// Strict check: even the longest distance inside a clique must be shorter than the
		// shortest cross distance, and that includes the joined pair a0, b0.
		assertTrue(longestInside + " < " + shortestBetween, longestInside < shortestBetween);
	}
	
	@Test
	public void orderPutsAPathOnOneLineInPathOrder() throws Exception {
		RecordingView view = view("a b", "b c", "c d", "d e", "e f");
		run(view, "optimizedNodeParameter=Order");
		double[] positions = positions(view, "a", "b", "c", "d", "e", "f");
		// direction is +1 or -1, taken from the step a→b, so the path may run either way along x.
		// Every later step must keep that sign, and every y must equal a's y exactly.
		double direction = Math.signum(positions[2] - positions[0]);
		for(int i=1; i<6; i++) {
			assertEquals(positions[1], positions[2 * i + 1], 0);
			assertTrue(direction * (positions[2 * i] - positions[2 * i - 2]) > 0);
		}
	}
	
	@Test
	public void widthAndNormalizationGrowTheHubOfAStar() throws Exception {
		RecordingView widthView = star();
		run(widthView);
		double[] laidOut = positions(widthView, STAR);
		// The second run on the same view optimizes Width and must move no node by more than 1e-9.
		run(widthView, "optimizedNodeParameter=Width");
		assertArrayEquals(laidOut, positions(widthView, STAR), 1e-9);
		
		RecordingView normalizationView = star();
		run(normalizationView);
		run(normalizationView, "optimizedNodeParameter=Normalization");
		// leaf starts at 1 to skip the hub at STAR[0]. The hub must beat each leaf on width, index
		// 2, in one view and on normalization, index 3, in the other.
		for(int leaf=1; leaf<STAR.length; leaf++) {
			assertTrue(gaussian(widthView, "hub")[2] > gaussian(widthView, STAR[leaf])[2]);
			assertTrue(gaussian(normalizationView, "hub")[3] > gaussian(normalizationView, STAR[leaf])[3]);
		}
	}
	
	@Test
	public void initialPositionsComeFromTheSeedTheViewOrTheStoredGaussians() throws Exception {
		RecordingView first = star(), second = star(), other = star();
		run(first, "initNodePositionsWith=Random coordinates", "randomSeedInput=1");
		run(second, "initNodePositionsWith=Random coordinates", "randomSeedInput=1");
		run(other, "initNodePositionsWith=Random coordinates", "randomSeedInput=2");
		// The same seed must give identical positions with no tolerance, while a different seed
		// must change at least one coordinate.
		assertArrayEquals(positions(first, STAR), positions(second, STAR), 0);
		assertFalse(Arrays.equals(positions(first, STAR), positions(other, STAR)));
		
		// Starting from the same view, the seed plays no part; the width comes from the view's box.
		run(first, "initNodePositionsWith=Visible coordinates", "randomSeedInput=3");
		run(second, "initNodePositionsWith=Visible coordinates", "randomSeedInput=4");
		assertArrayEquals(positions(first, STAR), positions(second, STAR), 0);
		// Worked value: 7200 / √7 ≈ 2721.3 for the hub, checked to 1e-9.
		assertEquals(7200 / Math.sqrt(STAR.length), gaussian(first, "hub")[2], 1e-9);
		
		// Resuming keeps the stored widths, which Position does not change.
		run(first, "optimizedNodeParameter=Width");
		double hubWidth = gaussian(first, "hub")[2];
		// EntOpt coordinates resumes from the stored Gaussians, so the width left by the Width run
		// must survive exactly whatever the seed.
		run(first, "initNodePositionsWith=EntOpt coordinates", "randomSeedInput=5");
		assertEquals(hubWidth, gaussian(first, "hub")[2], 0);
	}
	
	@Test
	public void heavierEdgesDrawTheirNodesCloser() throws Exception {
		// Only the line "b c 10" has a third field, read through edgeAttribute=weight. The second
		// view repeats the same shape with an Integer column in place of the Double one.
		RecordingView doubleWeights = view("a b", "b c 10", "c d");
		run(doubleWeights, "edgeAttribute=weight");
		
		RecordingView integerWeights = view("a b", "b c", "c d");
		CyNetwork network = integerWeights.getModel();
		network.getDefaultEdgeTable().createColumn("strength", Integer.class, false);
		for(CyEdge edge : network.getEdgeList()) {
			// The edges are a→b, b→c and c→d, so only b→c targets c and gets 10, while the other
			// two get 1.
			network.getRow(edge).set("strength", edge.getTarget() == node(integerWeights, "c") ? 10 : 1);
		}
		run(integerWeights, "edgeAttribute=strength");
		
		for(RecordingView view : new RecordingView[] {doubleWeights, integerWeights}) {
			double bc = distance(gaussian(view, "b"), gaussian(view, "c"));
			assertTrue(bc < distance(gaussian(view, "a"), gaussian(view, "b")));
			assertTrue(bc < distance(gaussian(view, "c"), gaussian(view, "d")));
		}
	}
	
	@Test
	public void squaredMatrixAndMainDiagonalChangeTheLayoutAndKeepTheCliquesApart() throws Exception {
		List<double[]> layouts = new ArrayList<double[]>();
		// Each setting runs on a fresh view with everything else at its default. Two layouts
		// therefore differ only through their settings, and each must still keep the cliques apart
		// on average.
		for(String setting : new String[] {"mainDiagonalHandling=Ignore", "useSquaredAdjacencyMatrix=true",
				"mainDiagonalHandling=Single", "mainDiagonalHandling=Double"}) {
			RecordingView view = twoJoinedCliques();
			run(view, setting);
			double[] means = meanDistances(view);
			assertTrue(setting, means[0] < means[1]);
			// Keeps indices 0 and 1 of each Gaussian, with a_i's pair and then b_i's pair at 4*i,
			// giving 20 values. The layout must differ from every layout gathered before it.
			double[] layout = new double[20];
			for(int i=0; i<5; i++) {
				System.arraycopy(gaussian(view, CLIQUE_A[i]), 0, layout, 4 * i, 2);
				System.arraycopy(gaussian(view, CLIQUE_B[i]), 0, layout, 4 * i + 2, 2);
			}
			for(double[] earlier : layouts) {
				assertFalse(setting, Arrays.equals(earlier, layout));
			}
			layouts.add(layout);
		}
	}
	
	@Test
	public void componentsGetTheirOwnAreasWithTheMargin() throws Exception {
		List<String> lines = new ArrayList<String>(clique("a1", "a2", "a3", "a4"));
		lines.addAll(clique("b1", "b2", "b3", "b4"));
		lines.add("lone");
		RecordingView view = view(lines.toArray(new String[0]));
		run(view, "paddingPercent=10");
		
		// 4 of 9 nodes take 4/9 of the width; 4 of the other 5 take 4/5 of the rest's height; the
		// lone node sits in the middle of what is left. Each keeps a 10% margin inside its area.
		double columnWidth = 8000.0 * 4 / 9;
		assertBox(view, new String[] {"a1", "a2", "a3", "a4"}, 0.1 * columnWidth, 0.9 * columnWidth, 600, 5400);
		assertBox(view, new String[] {"b1", "b2", "b3", "b4"}, columnWidth + 0.1 * (8000 - columnWidth),
				columnWidth + 0.9 * (8000 - columnWidth), 480, 4320);
		assertArrayEquals(new double[] {(8000 + columnWidth) / 2, 5400}, xy(view, "lone"), 1e-6);
	}
	
	private static void assertBox(RecordingView view, String[] names, double minX, double maxX, double minY, double maxY) {
		double[] positions = positions(view, names);
		// Starts from extreme values so the first node sets all four bounds. The assertion then
		// needs the box to equal the given bounds to 1e-6, not merely lie inside them.
		double[] box = {Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE};
		for(int i=0; i<positions.length; i += 2) {
			box[0] = Math.min(box[0], positions[i]);
			box[1] = Math.max(box[1], positions[i]);
			box[2] = Math.min(box[2], positions[i + 1]);
			box[3] = Math.max(box[3], positions[i + 1]);
		}
		assertArrayEquals(new double[] {minX, maxX, minY, maxY}, box, 1e-6);
	}
	
}
