package hu.melnozo.entopt.layout;

import hu.melnozo.entopt.EntOptContext;
import hu.melnozo.entopt.common.EntOptSubGraph;
import hu.melnozo.entopt.common.GaussianDistribution2D;

import java.util.Random;

/**
 * Optimizes the x of the nodes on one horizontal line: as every y is the same, the y part of the
 * position gradient is 0 and the nodes stay on the line.
 */
public class EntOptLayoutCalculationStateForOrder extends EntOptLayoutCalculationStateForPosition
  {
  public EntOptLayoutCalculationStateForOrder(EntOptSubGraph component,
      GaussianDistribution2D[] initialGaussians, double[] componentPosOffset,
      double[] componentArea, EntOptContext params)
    {
    super(component, initialGaussians, componentPosOffset, componentArea, params);
    }

  @Override
  protected void drawPosition(Random random, GaussianDistribution2D gaussian)
    {
    gaussian.setPos(0, getComponentPosOffset()[0] + random.nextDouble()*getComponentArea()[0]);
    gaussian.setPos(1, getComponentPosOffset()[1] + getComponentArea()[1]/2);
    }
  }
