/*
 * Computes shortest hop counts between every ordered pair of nodes in an unweighted graph given as
 * neighbour lists, plus the largest such count. Each listed neighbour is one edge of length 1, and
 * the Floyd-Warshall triple loop then relaxes every pair through each intermediate node k. Result
 * bundles the distance matrix with that maximum.
 */
package hu.melnozo.entopt.common;

public class FloydWarshallDistances {

    public static class Result {
        private final int[][] distances;
        private final int diameter;

        public Result(int[][] distances, int diameter) {
            this.distances = distances;
            this.diameter = diameter;
        }

        /**
         * Returns the stored array itself, so changes made by a caller show up in this Result.
         */
        public int[][] getDistances() {
            return distances;
        }

        public int getDiameter() {
            return diameter;
        }
    }

    public static Result calculate(EntOptGraph graph) {
        int diameter = 0;

        int NODE_NUM = graph.getNodeNum();
        int[] neighbourCounts = graph.getNeighbourCounts();
        int[][] neighbours = graph.getNeighbours();

        int[][] pred = new int[NODE_NUM][NODE_NUM];
        int[][] distances = new int[NODE_NUM][NODE_NUM];
        for (int i = 0; i < NODE_NUM; i++) {
            for (int j = 0; j < NODE_NUM; j++) {
                pred[i][j] = -1;
                // NODE_NUM serves as infinity, since a shortest path has at most NODE_NUM - 1
                // edges. Unreachable pairs keep NODE_NUM; a node is 0 from itself.
                distances[i][j] = i == j ? 0 : NODE_NUM;
            }
        }
        for (int i = 0; i < NODE_NUM; i++) {
            for (int j = 0; j < neighbourCounts[i]; j++) {
                int neighbor_id = neighbours[i][j];
                // Edges are directed: j being listed under i says nothing about the distance from
                // j back to i.
                distances[i][neighbor_id] = 1;
                pred[i][neighbor_id] = i;
            }
        }
        /* standard Floyd-Warshall implementation */
        for (int k = 0; k < NODE_NUM; k++) {
            for (int j = 0; j < NODE_NUM; j++) {
                for (int i = 0; i < NODE_NUM; i++) {
                    // If either leg is unreachable the sum is at least NODE_NUM, so it can never
                    // beat a stored distance. For example, with edges 0→1 and 1→2, pass k=1 gives
                    // 1+1=2 for the pair (0,2).
                    int s = distances[i][k] + distances[k][j];
                    if (s < distances[i][j]) {
                        distances[i][j] = s;
                        pred[i][j] = pred[k][j];
                    }
                }
            }
        }
        // Any unreachable pair makes the diameter NODE_NUM.
        for (int i=0; i<NODE_NUM; i++) {
            for (int j=0; j<NODE_NUM; j++) {
                if (diameter < distances[i][j]) {
                    diameter = distances[i][j];
                }
            }
        }

        return new Result(distances, diameter);
    }
}
