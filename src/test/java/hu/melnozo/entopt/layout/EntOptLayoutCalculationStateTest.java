/*
 * Compares the decrease returned by iterateOptimization with the drop in D recomputed from
 * scratch, for each optimized kind and each diagonal handling, on two triangles joined by two
 * edges. A match after every step checks the incremental bookkeeping of the state, which sums only
 * the pairs of the moved node and keeps a running Z, including refused steps that must return 0.
 */
package hu.melnozo.entopt.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hu.melnozo.entopt.EntOptContext;
import hu.melnozo.entopt.LayoutTestSupport;
import hu.melnozo.entopt.common.CytoscapeBasedGraph;
import hu.melnozo.entopt.common.EntOptSubGraph;
import hu.melnozo.entopt.common.GaussianDistribution2D;
import hu.melnozo.entopt.common.MathHelper;
import hu.melnozo.entopt.common.SymmetricSparseMatrix;

import org.junit.Test;

public class EntOptLayoutCalculationStateTest {
	
	/** D = sum of P_ij ln(P_ij / Q_ij), worked out from the design's formulas. */
	private static double relativeEntropy(EntOptSubGraph component, GaussianDistribution2D[] g, String diagonalHandling) {
		int n = component.getNodeNum();
		SymmetricSparseMatrix adjacency = component.getAdjacencyMatrix();
		// Full n×n matrices: off-diagonal weights from the adjacency, and the diagonal set to the
		// row's weight sum, doubled for "Double"; "Ignore" still fills it but skips it in every
		// sum below.
		double[][] a = new double[n][n];
		double[][] q = new double[n][n];
		double aSum = 0, qSum = 0;
		for(int i=0; i<n; i++) {
			for(int j=0; j<n; j++) {
				if(i != j) a[i][j] = adjacency.get(i, j);
				a[i][i] += (i == j) ? 0 : a[i][j] * (diagonalHandling.equals("Double") ? 2 : 1);
			}
		}
		for(int i=0; i<n; i++) {
			for(int j=0; j<n; j++) {
				// With "Ignore" the pair (i,i) is left out of both totals.
				if(i == j && diagonalHandling.equals("Ignore")) continue;
				double s = g[i].w() * g[i].w() + g[j].w() * g[j].w();
				double d2 = Math.pow(g[i].pos(0) - g[j].pos(0), 2) + Math.pow(g[i].pos(1) - g[j].pos(1), 2);
				q[i][j] = g[i].h() * g[j].h() / (2 * Math.PI * s) * Math.exp(-d2 / (2 * s));
				aSum += a[i][j];
				qSum += q[i][j];
			}
		}
		double d = 0;
		for(int i=0; i<n; i++) {
			for(int j=0; j<n; j++) {
				// Only pairs with a positive weight count, as terms with P = 0 add nothing to D.
				if((i != j || !diagonalHandling.equals("Ignore")) && a[i][j] > 0)
					d += a[i][j] / aSum * Math.log(a[i][j] / aSum / (q[i][j] / qSum));
			}
		}
		return d;
	}
	
	@Test
	public void everyKindReturnsTheTrueDecreaseOfTheRelativeEntropy() throws Exception {
		for(String kind : new String[] {"Position", "Width", "Normalization"}) {
			for(String diagonalHandling : new String[] {"Ignore", "Single", "Double"}) {
				EntOptContext params = new EntOptContext();
				params.mainDiagonalHandling.setSelectedValue(diagonalHandling);
				params.initNodePositionsWith.setSelectedValue("Random coordinates");
				CytoscapeBasedGraph graph = new CytoscapeBasedGraph(LayoutTestSupport.view(
						"a b", "b c", "c a", "c d", "d e", "e f", "f d", "a f"), params);
				EntOptSubGraph component = graph.filterGraphByIds(MathHelper.splitGraphToComponents(graph).get(0));
				GaussianDistribution2D[] gaussians = component.filterGaussians(graph.getGaussiansByAttributes(false));
				EntOptLayoutCalculationState state = kind.equals("Position")
						? new EntOptLayoutCalculationStateForPosition(component, gaussians, new double[] {0, 0}, new double[] {8000, 6000}, params)
						: kind.equals("Width")
						? new EntOptLayoutCalculationStateForWidth(component, gaussians, new double[] {0, 0}, new double[] {8000, 6000}, params)
						: new EntOptLayoutCalculationStateForNormalization(component, gaussians, new double[] {0, 0}, new double[] {8000, 6000}, params);
				state.initializeAlgorithm(params.initNodePositionsWith);
				
				double start = relativeEntropy(component, gaussians, diagonalHandling);
				double before = start;
				// 60 steps are ten rounds over the six nodes, so the once-per-round recomputation
				// of Z happens several times.
				for(int i=0; i<60; i++) {
					double decrease = state.iterateOptimization();
					double after = relativeEntropy(component, gaussians, diagonalHandling);
					assertTrue(decrease >= 0);
					// A tolerance of 1e-12 demands that the incremental result agree with the full
					// recomputation nearly exactly.
					assertEquals(kind + " " + diagonalHandling, before - after, decrease, 1e-12);
					before = after;
				}
				// At least one step must have been accepted, so D ends lower than it started.
				assertTrue(kind + " " + diagonalHandling, before < start);
			}
		}
	}
	
}
