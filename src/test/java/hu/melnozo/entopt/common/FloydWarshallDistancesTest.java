/*
 * Checks distances and diameter on the path a-b-c: the diagonal is 0, a and c are two steps apart,
 * and the diameter is that largest distance, 2.
 */
package hu.melnozo.entopt.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import hu.melnozo.entopt.EntOptContext;
import hu.melnozo.entopt.LayoutTestSupport;

import org.junit.Test;

public class FloydWarshallDistancesTest {
	
	@Test
	public void aNodeIsNoStepFromItselfSoAPathOfThreeHasDiameterTwo() throws Exception {
		FloydWarshallDistances.Result result = FloydWarshallDistances.calculate(new CytoscapeBasedGraph(
				LayoutTestSupport.view("a", "b", "c", "a b", "b c"), new EntOptContext()));
		assertArrayEquals(new int[][] {{0, 1, 2}, {1, 0, 1}, {2, 1, 0}}, result.getDistances());
		assertEquals(2, result.getDiameter());
	}
	
}
