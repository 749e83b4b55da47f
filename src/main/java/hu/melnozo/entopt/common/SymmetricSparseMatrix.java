package hu.melnozo.entopt.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sparse matrix stored row by row: each row keeps its column indices in ascending order, so get
 * is a binary search. Callers give both (u,v) and (v,u) to keep it symmetric.
 */
public class SymmetricSparseMatrix {
	
	private final int size;
	private final int[][] columns;
	private final double[][] values;
	
	private SymmetricSparseMatrix(int size, List<Map<Integer, Double>> rows) {
		this.size = size;
		columns = new int[size][];
		values = new double[size][];
		for(int i=0; i<size; i++) {
			Map<Integer, Double> row = rows.get(i);
			columns[i] = new int[row.size()];
			values[i] = new double[row.size()];
			int k = 0;
			for(Map.Entry<Integer, Double> entry : row.entrySet()) {
				columns[i][k] = entry.getKey();
				values[i][k] = entry.getValue();
				k++;
			}
		}
	}
	
	/**
	 * Entries given more than once for the same cell add up.
	 */
	public static SymmetricSparseMatrix fromCoordinateList(int size, List<EdgeTuple> edgeTuples) {
		List<Map<Integer, Double>> rows = emptyRows(size);
		for(EdgeTuple tuple : edgeTuples) {
			rows.get(tuple.row).merge(tuple.column, tuple.weight, Double::sum);
		}
		return new SymmetricSparseMatrix(size, rows);
	}
	
	public double get(int i, int j) {
		int k = Arrays.binarySearch(columns[i], j);
		return k < 0 ? 0 : values[i][k];
	}
	
	/**
	 * The matrix product with itself.
	 */
	public SymmetricSparseMatrix square() {
		List<Map<Integer, Double>> rows = emptyRows(size);
		for(int i=0; i<size; i++) {
			for(int k=0; k<columns[i].length; k++) {
				int middle = columns[i][k];
				for(int l=0; l<columns[middle].length; l++) {
					rows.get(i).merge(columns[middle][l], values[i][k] * values[middle][l], Double::sum);
				}
			}
		}
		return new SymmetricSparseMatrix(size, rows);
	}
	
	public int getNonZeroElementCount() {
		int count = 0;
		for(double[] row : values) {
			for(double value : row) {
				if(value != 0) count++;
			}
		}
		return count;
	}
	
	private static List<Map<Integer, Double>> emptyRows(int size) {
		List<Map<Integer, Double>> rows = new ArrayList<>(size);
		for(int i=0; i<size; i++) {
			rows.add(new TreeMap<Integer, Double>());
		}
		return rows;
	}
	
}
