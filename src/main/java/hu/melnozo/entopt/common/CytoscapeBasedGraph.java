/*
 * Builds an indexed graph from a Cytoscape network view and writes layout results back into it.
 * The constructor numbers the nodes 0..n-1 in the model's node-list order. It then builds a
 * symmetric weighted adjacency matrix and neighbour arrays for each node from the edges.
 * EntOptGraph consumers such as EntOptSubGraph read these arrays. Afterwards the same integer ids
 * link the algorithm's output to node views for coordinates, and to node-table rows for the four
 * relEnt columns.
 */
package hu.melnozo.entopt.common;

import hu.melnozo.entopt.EntOptContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;

public class CytoscapeBasedGraph implements EntOptGraph {
	
	private static final String GAUSSIAN_X_ATTR = "relEntX";
	private static final String GAUSSIAN_Y_ATTR = "relEntY";
	private static final String GAUSSIAN_W_ATTR = "relEntW";
	private static final String GAUSSIAN_H_ATTR = "relEntH";
	
	/**
	 * Passed as the third argument of createColumn, so the relEnt columns are created with the
	 * immutable flag set.
	 */
	public static final boolean IMMUTABLE_COLUMN = true;
	
	private int nodeNum;
	private int[] neighbourCounts;
	private int[][] neighbours;
	private SymmetricSparseMatrix adjacencyMatrix;
	
	private CyNetworkView cyNetworkView;
	private final EntOptContext params;
	private Map<CyNode, Integer> cyNode2nodeId;
	private Map<Integer, CyNode> nodeId2cyNode;
		
	
	public CytoscapeBasedGraph(CyNetworkView cyNetworkView, EntOptContext params) {		
		this.cyNetworkView = cyNetworkView;
		this.params = params;
		// initializeNodes must run first. initializeEdges looks up each edge end in the node-to-id
		// map, and it fills the neighbour arrays that initializeNodes allocates.
		initializeNodes();
		initializeEdges();
	}
	
	
	//=====================================================================
	//Public methods
	//=====================================================================
	
	
	public void updateCyNetworkCoordinates(double[][] positions) {
		// An empty array does nothing. Otherwise the dimension is taken from row 0, and only the
		// first three columns are applied, to X, Y and Z. Rows are indexed by node id, so
		// positions needs nodeNum rows.
		if(positions.length == 0) return;
		int dim = positions[0].length;
		for (int i = 0; i < nodeNum; i++) {
			CyNode cyNode = nodeId2cyNode.get(i);
			View<CyNode> nodeView = cyNetworkView.getNodeView(cyNode);
			if (dim >= 1)
				nodeView.setVisualProperty(BasicVisualLexicon.NODE_X_LOCATION, positions[i][0]);
			if (dim >= 2)
				nodeView.setVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION, positions[i][1]);
			if (dim >= 3)
				nodeView.setVisualProperty(BasicVisualLexicon.NODE_Z_LOCATION, positions[i][2]);
		}
	}
	
	public double[][] getCyNetworkCoordinates(int dimensions) {
		// Rows follow the model's node-list order, the same order initializeNodes used to assign
		// ids, so row i belongs to node id i as long as the node list has not changed since
		// construction.
		List<CyNode> cyNodeList = cyNetworkView.getModel().getNodeList();
		// Requested dimensions above three leave the extra columns at 0.
		double[][] positions = new double[nodeNum][dimensions];
		int i = 0;
		for (CyNode node : cyNodeList) {
			final View<CyNode> nodeView = cyNetworkView.getNodeView(node);
			if (dimensions >= 1)
				positions[i][0] = nodeView.getVisualProperty(BasicVisualLexicon.NODE_X_LOCATION);
			if (dimensions >= 2)
				positions[i][1] = nodeView.getVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION);
			if (dimensions >= 3)
				positions[i][2] = nodeView.getVisualProperty(BasicVisualLexicon.NODE_Z_LOCATION);
			i++;
		}
		return positions;
	}
	
	public EntOptSubGraph filterGraphByIds(SortedSet<Integer> filteredNodes) {
		return new EntOptSubGraph(this, filteredNodes);
	}
	
	public void setGaussianAttribute(int nodeId, GaussianDistribution2D gaussian) {
		// Columns are created on the first write, so a network that was never laid out has no
		// relEnt columns.
		initGaussianColumnsIfNeeded();
		CyNode cyNode = nodeId2cyNode.get(nodeId);
		CyRow cyRow = cyNetworkView.getModel().getRow(cyNode);
        cyRow.set(GAUSSIAN_X_ATTR, gaussian.pos(0));
        cyRow.set(GAUSSIAN_Y_ATTR, gaussian.pos(1));
        cyRow.set(GAUSSIAN_W_ATTR, gaussian.w());
        cyRow.set(GAUSSIAN_H_ATTR, gaussian.h());
	}
	
	public GaussianDistribution2D[] getGaussiansByAttributes(boolean onlyInit) {
		CyTable nodeTable = cyNetworkView.getModel().getDefaultNodeTable();
		
		// Every entry starts at position (0,0) with its other two parameters 0. Callers get these
		// unchanged when onlyInit is true, when "Random coordinates" is selected, or when
		// restoring fails.
		GaussianDistribution2D[] gaussians = new GaussianDistribution2D[nodeNum];
		for(int i=0; i<nodeNum; i++) {
			gaussians[i] = new GaussianDistribution2D(new double[]{0, 0}, 0, 0);
		}
		
		if(!onlyInit) {
			//Restore gaussians from existing columns			
			if(params.initNodePositionsWith.getSelectedValue().equals("EntOpt coordinates")) {
				// Restores values only when all four columns exist; otherwise the zero entries are
				// returned.
				if(nodeTable.getColumn(GAUSSIAN_X_ATTR) != null &&
						nodeTable.getColumn(GAUSSIAN_Y_ATTR) != null &&
						nodeTable.getColumn(GAUSSIAN_W_ATTR) != null &&
						nodeTable.getColumn(GAUSSIAN_H_ATTR) != null) {
	
					double[][] posList = new double[nodeNum][2];
					double[] widthList = new double[nodeNum];
					double[] normalizationList = new double[nodeNum];
	
					// Values go into temporary arrays first, so a node with any missing cell
					// returns the all-zero entries for every node rather than a mix of restored
					// and zero ones.
					for(int i=0; i<nodeNum; i++) {
						CyNode cyNode = nodeId2cyNode.get(i);
						CyRow cyRow = cyNetworkView.getModel().getRow(cyNode);				
						Double x = cyRow.get(GAUSSIAN_X_ATTR, Double.class);
						Double y = cyRow.get(GAUSSIAN_Y_ATTR, Double.class);
						Double w = cyRow.get(GAUSSIAN_W_ATTR, Double.class);
						Double h = cyRow.get(GAUSSIAN_H_ATTR, Double.class);												
						if(x == null || y == null || w == null || h == null) {
							return gaussians;
						}
						posList[i][0] = x; posList[i][1] = y; widthList[i] = w; normalizationList[i] = h;
					}
					for(int i=0; i<nodeNum; i++) {
						gaussians[i].setPos(0, posList[i][0]);
						gaussians[i].setPos(1, posList[i][1]);
						gaussians[i].setW(widthList[i]);
						gaussians[i].setH(normalizationList[i]);
					}
				}
			} else if (params.initNodePositionsWith.getSelectedValue().equals("Visible coordinates")) {
				// Only the X and Y positions come from the view; the other two parameters stay 0.
				for(int i=0; i<nodeNum; i++) {
					CyNode cyNode = nodeId2cyNode.get(i);
					View<CyNode> nodeView = cyNetworkView.getNodeView(cyNode);
					gaussians[i].setPos(0, nodeView.getVisualProperty(BasicVisualLexicon.NODE_X_LOCATION));
					gaussians[i].setPos(1, nodeView.getVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION));
				}
			}
		}
		
		return gaussians;
	}


	//=====================================================================
	//Private initializer methods
	//=====================================================================


	private void initGaussianColumnsIfNeeded() {		
		// Each column is checked on its own, so a set that is only partly present gets completed
		// instead of failing on a duplicate name.
		CyTable nodeTable = cyNetworkView.getModel().getDefaultNodeTable();
		//If there is no such column, create one
		if(nodeTable.getColumn(GAUSSIAN_X_ATTR) == null) {
			nodeTable.createColumn(GAUSSIAN_X_ATTR, Double.class, IMMUTABLE_COLUMN);
		}
		if(nodeTable.getColumn(GAUSSIAN_Y_ATTR) == null) {
			nodeTable.createColumn(GAUSSIAN_Y_ATTR, Double.class, IMMUTABLE_COLUMN);
		}
		if(nodeTable.getColumn(GAUSSIAN_W_ATTR) == null) {
			nodeTable.createColumn(GAUSSIAN_W_ATTR, Double.class, IMMUTABLE_COLUMN);
		}
		if(nodeTable.getColumn(GAUSSIAN_H_ATTR) == null) {
			nodeTable.createColumn(GAUSSIAN_H_ATTR, Double.class, IMMUTABLE_COLUMN);
		}
	}

	private void initializeNodes() {
		//Store CyNodes in a map
		nodeId2cyNode = new HashMap<Integer, CyNode>();
		cyNode2nodeId = new HashMap<CyNode, Integer>();
		List<CyNode> cyNodeList = cyNetworkView.getModel().getNodeList();
		nodeNum = cyNodeList.size();
		int i=0;
		// These arrays are allocated here but filled by inizializeNeighbourLists at the end of
		// initializeEdges.
		neighbourCounts = new int[nodeNum];
		neighbours = new int[nodeNum][];
		for(CyNode node : cyNodeList) {
			final View<CyNode> nodeView = cyNetworkView.getNodeView(node);
			// Ids 0..n-1 follow the getNodeList order, and both maps are filled together so they
			// stay inverse to each other.
			CyNode cyNode = nodeView.getModel();
			nodeId2cyNode.put(i, cyNode);
			cyNode2nodeId.put(cyNode, i);
			i++;
		}		
	}	

	/**
	 * Scans the full n×n matrix row by row, so the cost grows with the square of the node count.
	 * Any nonzero column counts as a neighbour, so an edge of weight 0 gives no entry. Neighbour
	 * ids come out in ascending order: for a triangle 0-1-2, node 0 gets [1, 2].
	 */
	private void inizializeNeighbourLists() {
		for(int i=0; i< nodeNum; i++) {
			List<Integer> neighbourList = new ArrayList<Integer>(neighbourCounts[i]);
			for(int j=0; j<nodeNum; j++) {
				// Skipping j == i keeps diagonal entries out of the lists even when the final
				// matrix has nonzero diagonal values.
				if(i == j) continue;
				if(adjacencyMatrix.get(i, j) != 0)
					neighbourList.add(j);
			}
			neighbours[i] = new int[neighbourList.size()];
			neighbourCounts[i] = neighbourList.size();
			for(int k=0; k<neighbourList.size(); k++) {
				neighbours[i][k] = neighbourList.get(k);
			}
		}		
	}

	private void initializeEdges() {
		CyNetwork cyNetwork = cyNetworkView.getModel();
		List<CyEdge> edgeList = cyNetwork.getEdgeList();
		int edgeCount = edgeList.size();
		ArrayList<EdgeTuple> edgeCoordinateList = new ArrayList<EdgeTuple>();

		//we will store (edgeNum) matrix elements and their pairs
		//plus the nodes' self-edges
		//an edge (u,v) will be stored as (u,v) and (v,u)
		edgeCoordinateList.ensureCapacity(edgeCount*2 + nodeNum);

		CyTable edgeTable = cyNetwork.getDefaultEdgeTable();
		// A null or empty column name means unweighted, and every edge then weighs 1.
		Class<?> edgeColumnType = (params.edgeWeightColumnName == null || params.edgeWeightColumnName.equals("")) ? null : edgeTable.getColumn(params.edgeWeightColumnName).getType();

		// Each edge is recorded in both directions so the matrix is symmetric. An edge 2→5 of
		// weight 3 yields the tuples (2,5,3) and (5,2,3).
		for (final CyEdge edge: edgeList) {
			final CyNode sourceNode = edge.getSource();
			final CyNode targetNode = edge.getTarget();
			// Unboxing the map result into an int requires every edge end to appear in the node
			// list used to build the map.
			final int sourceId = cyNode2nodeId.get(sourceNode);
			final int targetId = cyNode2nodeId.get(targetNode);

			double edgeWeight = 1;

			if(edgeColumnType != null) {
				CyRow edgeRow = cyNetwork.getRow(edge);
				Number edgeWeightNumber = (Number)edgeRow.get(params.edgeWeightColumnName, edgeColumnType);
				// A missing cell counts as weight 1, the same as an unweighted edge.
				edgeWeight = (edgeWeightNumber == null) ? 1 : edgeWeightNumber.doubleValue();
			}

			//save an edge from source to target
			edgeCoordinateList.add(new EdgeTuple(sourceId, targetId, edgeWeight));

			//save an edge from target to source
			edgeCoordinateList.add(new EdgeTuple(targetId, sourceId, edgeWeight));
		}
		
		//add self edges
		for(int i=0; i<nodeNum; i++) {
			// Each node gets an explicit zero diagonal entry, which never becomes a neighbour
			// because the neighbour scan skips j == i.
			edgeCoordinateList.add(new EdgeTuple(i, i, 0));
		}

		adjacencyMatrix = SymmetricSparseMatrix.fromCoordinateList(nodeNum, edgeCoordinateList);
		// Neighbour lists are built only after this optional step, so they reflect whichever
		// matrix is kept in the end.
		if(params.useSquaredAdjacencyMatrix)
			adjacencyMatrix = adjacencyMatrix.square();
		inizializeNeighbourLists();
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
		// The arrays are returned without copying, so every caller shares the graph's own data and
		// can change it.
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
	//Other methods
	//=====================================================================
	
	public CyNode getNodeById(int nodeId) {
		// Returns null for an id outside 0..nodeNum-1, because the map has no entry for it.
		return nodeId2cyNode.get(nodeId);
	}

}
