package hu.melnozo.entopt.common;

/**
 * Class for storing edges in coordinate list format.
 */
public class EdgeTuple {
	
	/**
	 * The constructor takes column before row; both are node ids.
	 */
	public int column;
	public int row;
	public double weight;
	
	public EdgeTuple(int column, int row, double weight) {
		this.column = column;
		this.row = row;
		this.weight = weight;
	}
	
}
