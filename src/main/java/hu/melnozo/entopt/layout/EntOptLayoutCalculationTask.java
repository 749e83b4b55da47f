/*
 * Runs one round over every component state: a calculator is built on each state and run unless
 * that component is at its optimum, its positions are mapped from the TARGET_SIZE frame into the
 * component's own area, pasted into one array for the whole graph, and each node's Gaussian is
 * stored by its original id. The network coordinates and the view are then updated once, progress
 * is set to the share of components at optimum, and a copy of the task sharing the same state list
 * is queued when another round is due, so progress carries over between rounds.
 */
package hu.melnozo.entopt.layout;

import hu.melnozo.entopt.EntOptContext;
import hu.melnozo.entopt.common.CytoscapeBasedGraph;

import java.util.List;

import org.cytoscape.view.layout.AbstractLayoutTask;
import org.cytoscape.view.layout.CyLayoutAlgorithm;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.work.TaskMonitor;
import org.cytoscape.work.undo.UndoSupport;

/**
 * One round of the layout: optimizes every component not yet at its optimum, writes the positions
 * and Gaussians into the network, and queues the next round while the preview cut this one short.
 */
public class EntOptLayoutCalculationTask extends AbstractLayoutTask
  {
  final public static String TASK_TITLE = "Calculate entropy optimization layout";

  /**
   * The frame the calculator's positions are read in; each axis is divided by it when scaling into
   * a component's area.
   */
  final private static double[] TARGET_SIZE = new double[] {8000, 6000};

  final private EntOptContext params;
  final private CytoscapeBasedGraph fullGraph;
  final private List<EntOptLayoutCalculationState> componentCalculatorStates;

  public EntOptLayoutCalculationTask(CyNetworkView networkView,
      final String layoutAttribute, UndoSupport undo, final EntOptContext params,
      CytoscapeBasedGraph fullGraph, List<EntOptLayoutCalculationState> componentCalculatorStates)
    {
    super(TASK_TITLE, networkView, CyLayoutAlgorithm.ALL_NODE_VIEWS,
        layoutAttribute, undo);
    this.params = params;
    this.fullGraph = fullGraph;
    this.componentCalculatorStates = componentCalculatorStates;
    }

  @Override
  protected void doLayout(TaskMonitor taskMonitor)
    {
    taskMonitor.setTitle(TASK_TITLE);
    double[][] fullGraphPositions = new double[fullGraph.getNodeNum()][2];
    int optimumReachedCount = 0;

    for(EntOptLayoutCalculationState calculatorState : componentCalculatorStates)
      {
      EntOptLayoutCalculator calculator = new EntOptLayoutCalculator(calculatorState, fullGraph, params);
      // The flag is read again after calculating, so a component that reaches its optimum in this
      // call is counted now.
      if(!calculatorState.isOptimumReached())
        calculator.calculateLayout();
      if(calculatorState.isOptimumReached())
        optimumReachedCount++;

      // The calculator gives positions in the whole target frame; each component has its own area.
      double[][] positions = calculator.getCurrentPostitions();
      for(double[] position : positions)
        for(int axis = 0; axis < 2; axis++)
          position[axis] = calculatorState.getComponentPosOffset()[axis]
              + position[axis]*calculatorState.getComponentArea()[axis]/TARGET_SIZE[axis];
      calculatorState.getComponent().pastePositionsIntoFullGraph(fullGraphPositions, positions);

      for(int i = 0; i < calculatorState.getNodeNum(); i++)
        fullGraph.setGaussianAttribute(calculatorState.getComponent().getOrigId(i),
            calculatorState.getGaussians()[i]);
      }

    fullGraph.updateCyNetworkCoordinates(fullGraphPositions);
    networkView.updateView();
    // For example, 3 of 4 components at their optimum give a progress of 0.75.
    taskMonitor.setProgress((double) optimumReachedCount/componentCalculatorStates.size());

    // Rounds are cut only when a preview time is set and ends before the stop time or there is no
    // stop time (0): preview 5 with stop 30 or 0 gives true, preview 0 gives false.
    boolean previewCutsRounds = params.previewTimeInSec > 0
        && (params.previewTimeInSec < params.stopTimeInSec || params.stopTimeInSec == 0);
    // A stop time of 0 means no limit.
    boolean stopTimeRemains = params.stopTimeInSec == 0 || params.remainingStopTimeInMillis > 0;
    if(previewCutsRounds && optimumReachedCount < componentCalculatorStates.size() && stopTimeRemains)
      insertTasksAfterCurrentTask(new EntOptLayoutCalculationTask(networkView, layoutAttribute,
          undo, params, fullGraph, componentCalculatorStates));
    }
  }
