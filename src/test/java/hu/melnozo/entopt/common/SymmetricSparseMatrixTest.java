/*
 * Checks that repeated coordinate entries add up and that square() gives the matrix product, on a
 * weighted path.
 */
package hu.melnozo.entopt.common;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class SymmetricSparseMatrixTest {
	
	@Test
	public void repeatedEntriesAddUpAndTheSquareIsTheMatrixProduct() {
		// Path 0-1-2 with the edge 0-1 given twice.
		SymmetricSparseMatrix matrix = SymmetricSparseMatrix.fromCoordinateList(3, List.of(
				new EdgeTuple(0, 1, 1), new EdgeTuple(1, 0, 1), new EdgeTuple(0, 1, 1), new EdgeTuple(1, 0, 1),
				new EdgeTuple(1, 2, 3), new EdgeTuple(2, 1, 3)));
		// The two tuples for (0,1) add up to 2.
		assertEquals(2, matrix.get(0, 1), 0);
		assertEquals(3, matrix.get(2, 1), 0);
		assertEquals(0, matrix.get(0, 2), 0);
		// Four non-zero cells: (0,1), (1,0), (1,2) and (2,1).
		assertEquals(4, matrix.getNonZeroElementCount());
		
		SymmetricSparseMatrix square = matrix.square();
		// (0,2) = 2*3 = 6 and (1,1) = 2*2 + 3*3 = 13; (0,1) stays 0 because the diagonal is empty.
		assertEquals(6, square.get(0, 2), 0);
		assertEquals(6, square.get(2, 0), 0);
		assertEquals(13, square.get(1, 1), 0);
		assertEquals(0, square.get(0, 1), 0);
	}
	
}
