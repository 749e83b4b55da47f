/*
 * Runs the iterative layout optimization for one connected component's calculation state and
 * exposes its node positions scaled to an 8000 by 6000 target. The constructor gives the component
 * a share of the preview or stop time, in proportion to its node count. calculateLayout then
 * either centres a lone node or calls iterateOptimization until the iteration rules or the time
 * limits end the loop. After the loop it records whether the optimum was reached and subtracts the
 * elapsed time from the remaining budgets held in the shared params, which later components also
 * read.
 */
package hu.melnozo.entopt.layout;

import hu.melnozo.entopt.EntOptContext;
import hu.melnozo.entopt.common.EntOptGraph;
import hu.melnozo.entopt.common.GaussianDistribution2D;
import hu.melnozo.entopt.common.MathHelper;

public class EntOptLayoutCalculator
  {
  private double componentPreviewTimeInMillis;
  private double componentStopTimeInMillis;

  final private EntOptLayoutCalculationState calculatorState;

  final private EntOptGraph fullGraph;
  final private EntOptContext params;

  final private static double EPSILON = 1e-14;
  final private static int MIN_ITERATION_MULTIPLIER = 10;
  final private static int MAX_ITERATION_MULTIPLIER = 100;
  final private static int TARGET_WIDTH = 8000;
  final private static int TARGET_HEIGHT = 6000;

  public EntOptLayoutCalculator
      (EntOptLayoutCalculationState calculatorState,
       EntOptGraph fullGraph, EntOptContext params)
    {
    this.calculatorState = calculatorState;
    this.fullGraph = fullGraph;
    this.params = params;
    calculateTimeLimits();
    }

  private void calculateTimeLimits()
    {
    componentPreviewTimeInMillis = 0;
    componentStopTimeInMillis = 0;

    // set time limit up until layout is made visible
    if(params.previewTimeInSec > 0 && (params.previewTimeInSec < params.stopTimeInSec
        || params.stopTimeInSec == 0))
      {
      // The preview budget is this component's share of the total. For example, a 10 s preview and
      // 50 of 200 nodes give 10*1000*50/200 = 2500 ms.
      componentPreviewTimeInMillis =
          params.previewTimeInSec * 1000 *
              calculatorState.getNodeNum() / fullGraph.getNodeNum();
      }
    // set longest time limit, when calculation stops anyway
    if(componentPreviewTimeInMillis == 0 && params.stopTimeInSec > 0)
      {
      componentStopTimeInMillis =
          params.stopTimeInSec * 1000 *
              calculatorState.getNodeNum() / fullGraph.getNodeNum();
      }
    }

  public void calculateLayout()
    {
    if(calculatorState.getNodeNum() <= 1)
      setLayoutForComponentWithNoLink();
    else
      calculateLayoutForComponentWithLinks();
    }

  private void calculateLayoutForComponentWithLinks()
    {
    int iteration = 0;
    long startTime = System.currentTimeMillis();
    boolean optimizationNeeded;
    do
      {
      iteration++;
      double deltaEntropy = calculatorState.iterateOptimization();
      optimizationNeeded = needToOptimizeLayout(deltaEntropy, iteration);
      }
    while(optimizationNeeded && dontNeedStopForPreview(startTime) && stillHaveTimeUntilStop(startTime));

    // The optimum counts as reached only if the iteration rules ended the loop, not a time limit.
    calculatorState.setOptimumReached(!optimizationNeeded);
    // Both budgets live in params, shared by all components, so each component's elapsed time
    // reduces what is left for the ones after it.
    params.remainingPreviewTimeInMillis -= timeElaspedSince(startTime);
    params.remainingStopTimeInMillis -= timeElaspedSince(startTime);
    }

  private void setLayoutForComponentWithNoLink()
    {
    // A single node is placed at the centre of the target area, (4000, 3000).
    calculatorState.getGaussians()[0].setPos(0, TARGET_WIDTH/2);
    calculatorState.getGaussians()[0].setPos(1, TARGET_HEIGHT/2);
    calculatorState.setOptimumReached(true);
    }

  private boolean stillHaveTimeUntilStop(long startTime)
    {
    boolean haveTimeUntilStop;
    // A stop time of 0 means no stop limit.
    haveTimeUntilStop = params.stopTimeInSec == 0;
    if(!haveTimeUntilStop)
      if(componentPreviewTimeInMillis == 0)
        haveTimeUntilStop = timeElaspedSince(startTime) <= componentStopTimeInMillis;
      else
        haveTimeUntilStop = timeElaspedSince(startTime) <= params.remainingStopTimeInMillis;
    return haveTimeUntilStop;
    }

  private boolean dontNeedStopForPreview(long startTime)
    {
    // With no preview share, the loop never stops for preview.
    return componentPreviewTimeInMillis == 0
        || timeElaspedSince(startTime) <= componentPreviewTimeInMillis;
    }

  private long timeElaspedSince(long startTime)
    {
    return System.currentTimeMillis() - startTime;
    }

  private boolean needToOptimizeLayout(double deltaEntropy, int iteration)
    {
    int nodeNum = calculatorState.getNodeNum();
    if(nodeNum <= 1)
      return false;
    // Iteration bounds scale with component size. For example, 20 nodes force at least 200
    // iterations and allow at most 2000. Between those bounds, the loop continues only while the
    // state still reports optimizable nodes.
    boolean minimumIterationsNotReached = iteration < MIN_ITERATION_MULTIPLIER*nodeNum;
    boolean maximumOterationsNotReached = iteration < MAX_ITERATION_MULTIPLIER*nodeNum;
    return minimumIterationsNotReached ||
        (!calculatorState.getNoMoreOptimizableNode() && maximumOterationsNotReached);
    }

  /**
   * Copies each Gaussian's x and y into a new array, then rescales them into the target width and
   * height, leaving the padding percent at the edges.
   */
  public double[][] getCurrentPostitions()
    {
    int nodeNum = calculatorState.getNodeNum();
    final double[][] pos = new double[nodeNum][2];

    GaussianDistribution2D[] gaussians = calculatorState.getGaussians();
    for(int i = 0; i<nodeNum ; i++)
      {
      pos[i][0] = gaussians[i].pos(0);
      pos[i][1] = gaussians[i].pos(1);
      }
    MathHelper.rescale2DPositionVector(pos, params.paddingPercent,
        TARGET_WIDTH, TARGET_HEIGHT);
    return pos;
    }

  }
