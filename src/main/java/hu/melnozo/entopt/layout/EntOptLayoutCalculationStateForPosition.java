/*
 * Supplies the position kind: each scanned j adds a term to both gradient axes, and the base class
 * moves the node that far against the gradient, growing the step after an accepted move and
 * halving it after a refused one.
 */
package hu.melnozo.entopt.layout;

import hu.melnozo.entopt.EntOptContext;
import hu.melnozo.entopt.common.EntOptSubGraph;
import hu.melnozo.entopt.common.GaussianDistribution2D;

/**
 * Optimizes the x and y of the nodes: dD/dx_i = 2*sum (P_ij - Q_ij)(x_i - x_j)/S_ij.
 */
public class EntOptLayoutCalculationStateForPosition extends EntOptLayoutCalculationState
  {
  public EntOptLayoutCalculationStateForPosition(EntOptSubGraph component,
      GaussianDistribution2D[] initialGaussians, double[] componentPosOffset,
      double[] componentArea, EntOptContext params)
    {
    super(component, initialGaussians, componentPosOffset, componentArea, params);
    }

  @Override
  protected double initialStepLength(GaussianDistribution2D gaussian)
    {
    // A node's first move is one width long, matched to the scale of its own Gaussian.
    return gaussian.w();
    }

  @Override
  protected void addGradientTerm(double[] gradient, GaussianDistribution2D gi,
      GaussianDistribution2D gj, double pMinusQ, double widthSquareSum, double distanceSquare)
    {
    // Called once per j, while both ordered pairs (i,j) and (j,i) depend on x_i; their terms are
    // equal, hence the 2. For j == i the difference is 0, so the diagonal pair adds nothing.
    for(int axis = 0; axis < 2; axis++)
      gradient[axis] += 2*pMinusQ*(gi.pos(axis) - gj.pos(axis))/widthSquareSum;
    }

  @Override
  protected void step(GaussianDistribution2D gaussian, double[] gradient, double scale)
    {
    // Since scale is stepLength/|gradient|, the node moves exactly the step length in distance.
    for(int axis = 0; axis < 2; axis++)
      gaussian.setPos(axis, gaussian.pos(axis) - scale*gradient[axis]);
    }
  }
