/*
 * Supplies the normalization kind to the round-robin loop of EntOptLayoutCalculationState, which
 * calls addGradientTerm once for each j it scans for the current node and then step with scale
 * stepLength/|gradient|.
 */
package hu.melnozo.entopt.layout;

import hu.melnozo.entopt.EntOptContext;
import hu.melnozo.entopt.common.EntOptSubGraph;
import hu.melnozo.entopt.common.GaussianDistribution2D;

/**
 * Optimizes the normalization of the nodes, stepping on ln h so it stays positive:
 * dD/d(ln h_i) = -2 * sum (P_ij - Q_ij).
 */
public class EntOptLayoutCalculationStateForNormalization extends EntOptLayoutCalculationState
  {
  public EntOptLayoutCalculationStateForNormalization(EntOptSubGraph component,
      GaussianDistribution2D[] initialGaussians, double[] componentPosOffset,
      double[] componentArea, EntOptContext params)
    {
    super(component, initialGaussians, componentPosOffset, componentArea, params);
    }

  @Override
  protected void addGradientTerm(double[] gradient, GaussianDistribution2D gi,
      GaussianDistribution2D gj, double pMinusQ, double widthSquareSum, double distanceSquare)
    {
    // Only gradient[0] is used, so the base class's gradient length is its absolute value.
    gradient[0] -= 2*pMinusQ;
    }

  @Override
  protected void step(GaussianDistribution2D gaussian, double[] gradient, double scale)
    {
    // The exponential keeps h positive, and as scale is stepLength/|gradient|, ln h moves by
    // exactly the step length: by 1 on a node's first step.
    gaussian.setH(gaussian.h()*Math.exp(-scale*gradient[0]));
    }
  }
