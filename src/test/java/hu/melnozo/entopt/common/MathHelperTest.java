/*
 * Tests component splitting on a full graph and on a subgraph that leaves a node with no
 * neighbour, and the linear per-axis rescale with padding.
 */
package hu.melnozo.entopt.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import hu.melnozo.entopt.EntOptContext;
import hu.melnozo.entopt.LayoutTestSupport;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class MathHelperTest {
	
	@Test
	public void componentsComeInTheOrderOfTheirSmallestIdEvenWithEmptySubgraphRows() throws Exception {
		// Node nK gets id K. In the subgraph of n1, n2 and n4, n2 has no neighbour left.
		CytoscapeBasedGraph graph = new CytoscapeBasedGraph(LayoutTestSupport.view(
				"n0", "n1", "n2", "n3", "n4", "n0 n2", "n1 n4", "n2 n3"), new EntOptContext());
		// {0, 2, 3} comes first because its smallest id is 0, then {1, 4}.
		assertEquals(List.of(Set.of(0, 2, 3), Set.of(1, 4)), MathHelper.splitGraphToComponents(graph));
		EntOptSubGraph subGraph = graph.filterGraphByIds(new TreeSet<Integer>(Set.of(1, 2, 4)));
		// The subgraph numbers ids 1, 2, 4 as 0, 1, 2, so edge n1-n4 becomes {0, 2} and the lone
		// n2 becomes {1}.
		assertEquals(List.of(Set.of(0, 2), Set.of(1)), MathHelper.splitGraphToComponents(subGraph));
	}
	
	@Test
	public void rescaleMapsEachAxisInsideTheMarginAndCentresAnAxisWithNoSpread() {
		double[][] pos = {{-5, 7}, {15, 7}, {5, 7}};
		// x spans -5 to 15, padding 10% of 8000 gives 800 to 7200, so 5 maps to 800 + 10*6400/20 =
		// 4000; every y is 7, so y goes to 3000.
		MathHelper.rescale2DPositionVector(pos, 10, 8000, 6000);
		assertArrayEquals(new double[] {800, 3000}, pos[0], 1e-9);
		assertArrayEquals(new double[] {7200, 3000}, pos[1], 1e-9);
		assertArrayEquals(new double[] {4000, 3000}, pos[2], 1e-9);
	}
	
}
