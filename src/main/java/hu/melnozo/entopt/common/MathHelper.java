package hu.melnozo.entopt.common;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class MathHelper {
	
	/**
	 * Returns the connected components as sets of node ids, in the order of their smallest id.
	 * Goes by the neighbour counts, since a subgraph keeps a null neighbours row for a node with
	 * no neighbour.
	 */
	public static List<SortedSet<Integer>> splitGraphToComponents(EntOptGraph graph) {
		int nodeNum = graph.getNodeNum();
		int[] neighbourCounts = graph.getNeighbourCounts();
		int[][] neighbours = graph.getNeighbours();
		boolean[] visited = new boolean[nodeNum];
		List<SortedSet<Integer>> components = new ArrayList<SortedSet<Integer>>();
		
		for(int start=0; start<nodeNum; start++) {
			if(visited[start]) continue;
			SortedSet<Integer> component = new TreeSet<Integer>();
			Deque<Integer> queue = new ArrayDeque<Integer>();
			visited[start] = true;
			queue.add(start);
			while(!queue.isEmpty()) {
				int node = queue.poll();
				component.add(node);
				for(int k=0; k<neighbourCounts[node]; k++) {
					int neighbour = neighbours[node][k];
					if(!visited[neighbour]) {
						visited[neighbour] = true;
						queue.add(neighbour);
					}
				}
			}
			components.add(component);
		}
		return components;
	}
	
	/**
	 * Maps each axis linearly in place: its smallest value lands at paddingPercent% of the size
	 * and its largest at (100-paddingPercent)%. An axis with no spread is put at the middle.
	 */
	public static void rescale2DPositionVector(double[][] pos, int paddingPercent, int width, int height) {
		int[] sizes = new int[] {width, height};
		for(int axis=0; axis<2; axis++) {
			double min = Double.POSITIVE_INFINITY;
			double max = Double.NEGATIVE_INFINITY;
			for(double[] p : pos) {
				min = Math.min(min, p[axis]);
				max = Math.max(max, p[axis]);
			}
			double low = sizes[axis] * paddingPercent / 100.0;
			double high = sizes[axis] * (100 - paddingPercent) / 100.0;
			for(double[] p : pos) {
				p[axis] = (max == min) ? sizes[axis] / 2.0 : low + (p[axis] - min) * (high - low) / (max - min);
			}
		}
	}
	
}
