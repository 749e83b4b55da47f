package hu.melnozo.entopt.common;

/**
 * A node of the layout: a 2D Gaussian with a position, a width (standard deviation) and a
 * normalization.
 */
public class GaussianDistribution2D {
	
	private final double[] pos;
	private double w;
	private double h;
	
	public GaussianDistribution2D(double[] pos, double w, double h) {
		this.pos = pos;
		this.w = w;
		this.h = h;
	}
	
	public double pos(int i) {
		return pos[i];
	}
	
	public void setPos(int i, double value) {
		pos[i] = value;
	}
	
	public double w() {
		return w;
	}
	
	public void setW(double w) {
		this.w = w;
	}
	
	public double h() {
		return h;
	}
	
	public void setH(double h) {
		this.h = h;
	}
	
}
