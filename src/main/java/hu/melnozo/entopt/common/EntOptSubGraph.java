/*
 * Builds the induced subgraph of another EntOptGraph over a chosen set of node ids, renumbering
 * them 0..k-1 in ascending order. The constructor fills the id maps, allocates the arrays, then
 * copies the kept edges' neighbours and weights from the parent's neighbour lists and adjacency
 * matrix. Afterwards filterGaussians maps data indexed by the parent down to subgraph order.
 * pastePositionsIntoFullGraph writes subgraph results back into the parent's rows.
 */
package hu.melnozo.entopt.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

public class EntOptSubGraph implements EntOptGraph {
	
	private final EntOptGraph fullGraph;
	private Map<Integer, Integer> origIdToNewId;
	private Map<Integer, Integer> newIdToOrigId;

	protected int nodeNum;
	protected int[] neighbourCounts;
	protected int[][] neighbours;
	protected SymmetricSparseMatrix adjacencyMatrix;
	
	public EntOptSubGraph(EntOptGraph fullGraph, SortedSet<Integer> filteredNodes) {
		this.fullGraph = fullGraph;
		// Order matters: initEmptyStructures takes nodeNum from the id maps, and addTopologyInfo
		// writes into the arrays that initEmptyStructures allocates.
		initIdMaps(filteredNodes);
		initEmptyStructures();
		addTopologyInfo();
	}
	
	//=====================================================================
	//Interface methods
	//=====================================================================

	@Override
	public int getNodeNum() {
		return nodeNum;
	}

	@Override
	public int[] getNeighbourCounts() {
		return neighbourCounts;
	}

	@Override
	public int[][] getNeighbours() {
		return neighbours;
	}

	@Override
	public SymmetricSparseMatrix getAdjacencyMatrix() {
		return adjacencyMatrix;
	}
	
	//=====================================================================
	//Public methods
	//=====================================================================
		
	public  GaussianDistribution2D[] filterGaussians(GaussianDistribution2D[] origPostitions) {
		// The result holds the same GaussianDistribution2D objects as the input, not copies, so a
		// change made through either array is seen in both.
		GaussianDistribution2D[] filteredGaussians = new GaussianDistribution2D[nodeNum];
		for(int i=0; i<nodeNum; i++) {
			filteredGaussians[i] = origPostitions[this.newIdToOrigId.get(i)];
		}
		return filteredGaussians;
	}
		
	public void pastePositionsIntoFullGraph(double[][] fullGraphPositions, double[][] subGraphPositions) {
		validatePositionInfo(fullGraphPositions, subGraphPositions);
		// Validation has already ensured both arrays are non-empty with the same width in row 0.
		// With kept ids {2,5,9}, subgraph row 1 overwrites full row 5, and the rows of nodes
		// outside the subgraph stay untouched.
		int dim = fullGraphPositions[0].length;
		for(int i=0; i<nodeNum; i++) {
			for(int j=0; j<dim; j++)
			fullGraphPositions[this.newIdToOrigId.get(i)][j] = subGraphPositions[i][j];
		}					
	}
	
	public int getOrigId(int newId) {
		// Throws NullPointerException for a newId outside 0..nodeNum-1, because the null from the
		// map is unboxed to int.
		return newIdToOrigId.get(newId);
	}
	
	
	//=====================================================================
	//Helper functions
	//=====================================================================
	
	private void validatePositionInfo(double[][] fullGraphPositions, double[][] subGraphPositions) {
		// Row counts must match both graphs, but only row 0 of each array is compared for width.
		if( fullGraphPositions.length == 0 || 
				subGraphPositions.length == 0 || 
				fullGraphPositions.length != fullGraph.getNodeNum() || 
				subGraphPositions.length != nodeNum ||
				fullGraphPositions[0].length != subGraphPositions[0].length) {
			throw new IllegalArgumentException("try to paste with invalid position arguments");
		}
	}
	
	private void initIdMaps(SortedSet<Integer> filteredNodes) {
		origIdToNewId = new HashMap<>(filteredNodes.size());
		newIdToOrigId = new HashMap<>(filteredNodes.size());
		int newId = 0;
		// SortedSet iterates in ascending order, so new ids keep the parent's relative order: {3,
		// 7, 12} become 0, 1, 2.
		for(Integer origId : filteredNodes) {
			origIdToNewId.put(origId, newId);
			newIdToOrigId.put(newId, origId);
			newId++;
		}	
	}
	
	private void initEmptyStructures() {
		nodeNum = origIdToNewId.size();
		neighbourCounts = new int[nodeNum];
		neighbours = new int[nodeNum][];
	}
		
	private void addTopologyInfo() {
		int[] fullGraphNeighbourCounts = fullGraph.getNeighbourCounts();
		int[][] fullGraphNeighbours = fullGraph.getNeighbours();
		SymmetricSparseMatrix fullGraphAdj = fullGraph.getAdjacencyMatrix();
		//collect coordinates for adjacency matrix (main diagonal is handled later)
		ArrayList<EdgeTuple> edgeCoordinateList = new ArrayList<EdgeTuple>();
		// The list is sized from the parent's nonzero count and trimmed once it is filled.
		edgeCoordinateList.ensureCapacity(fullGraphAdj.getNonZeroElementCount());
		
		// The iteration order of keySet does not matter, because each node writes only its own
		// slots.
		for(int origNode : origIdToNewId.keySet()) {
			int filteredNode = origIdToNewId.get(origNode);
			List<Integer> filteredNeighbors = new ArrayList<Integer>();
			// Only the parent's neighbour lists are visited, so no diagonal value is copied. Each
			// kept edge is added in both directions, because each endpoint visits the other.
			for(int i=0; i<fullGraphNeighbourCounts[origNode]; i++) {
				int origNeighbor = fullGraphNeighbours[origNode][i];
				if(origIdToNewId.containsKey(origNeighbor)) {
					int filteredNeighbour = origIdToNewId.get(origNeighbor);
					filteredNeighbors.add(filteredNeighbour);
					
					//add nonzero adjacency element
					edgeCoordinateList.add(new EdgeTuple(filteredNode, filteredNeighbour, fullGraphAdj.get(origNode, origNeighbor)));
				}
			}		
			// A node with no kept neighbours keeps count 0 and a null neighbour row, whereas the
			// parent always stores an array, possibly empty.
			if(!filteredNeighbors.isEmpty()) {
				neighbourCounts[filteredNode] = filteredNeighbors.size();
				neighbours[filteredNode] = new int[filteredNeighbors.size()];
				int i=0;
				for(Integer neighbourId : filteredNeighbors) {
					neighbours[filteredNode][i] = neighbourId;
					i++;
				}				
			}
		}
		//add main diagonal
		for(int i=0; i<nodeNum; i++) {
			// Each node gets a zero diagonal entry, so any nonzero diagonal value in the parent
			// matrix is not carried into the subgraph.
			edgeCoordinateList.add(new EdgeTuple(i, i, 0));
		}
		//trim the list to reduce memory overhead
		edgeCoordinateList.trimToSize();
		//create adjacencymatrix from nonzero elements
		adjacencyMatrix = SymmetricSparseMatrix.fromCoordinateList(nodeNum, edgeCoordinateList);
	}
	

}
