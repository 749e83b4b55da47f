package hu.melnozo.entopt.common;

/**
 * Both implementations number nodes 0..getNodeNum()-1 and index these arrays by those ids.
 */
public interface EntOptGraph {
	
	public int getNodeNum();
	
	//neighbour counts and neighbour IDs for each nodes as a topological information
	//(it might be obtained from the adjacency matrix, we can store it as we need it frequently)
	public int[] getNeighbourCounts();
	public int[][] getNeighbours();
	
	public SymmetricSparseMatrix getAdjacencyMatrix();
	
}
