/*
 * Supplies the width kind: like normalization it fills gradient[0] only and steps on the
 * logarithm, so ln w moves by the current step length, starting from the base class default of 1.
 */
package hu.melnozo.entopt.layout;

import hu.melnozo.entopt.EntOptContext;
import hu.melnozo.entopt.common.EntOptSubGraph;
import hu.melnozo.entopt.common.GaussianDistribution2D;

/**
 * Optimizes the width of the nodes, stepping on ln w so it stays positive:
 * dD/d(ln w_i) = -4*w_i^2 * sum (P_ij - Q_ij)(d_ij^2/(2*S_ij^2) - 1/S_ij).
 */
public class EntOptLayoutCalculationStateForWidth extends EntOptLayoutCalculationState
  {
  public EntOptLayoutCalculationStateForWidth(EntOptSubGraph component,
      GaussianDistribution2D[] initialGaussians, double[] componentPosOffset,
      double[] componentArea, EntOptContext params)
    {
    super(component, initialGaussians, componentPosOffset, componentArea, params);
    }

  @Override
  protected void addGradientTerm(double[] gradient, GaussianDistribution2D gi,
      GaussianDistribution2D gj, double pMinusQ, double widthSquareSum, double distanceSquare)
    {
    // For j ≠ i, dS/d(ln w_i) = 2*w_i^2, taken twice for the two orders; for (i,i), counted once,
    // S = 2*w_i^2 and its derivative is 4*w_i^2, so the one factor of 4 fits both cases.
    gradient[0] -= 4*gi.w()*gi.w()*pMinusQ
        *(distanceSquare/(2*widthSquareSum*widthSquareSum) - 1/widthSquareSum);
    }

  @Override
  protected void step(GaussianDistribution2D gaussian, double[] gradient, double scale)
    {
    // The exponential keeps w positive whatever the sign of the gradient.
    gaussian.setW(gaussian.w()*Math.exp(-scale*gradient[0]));
    }
  }
