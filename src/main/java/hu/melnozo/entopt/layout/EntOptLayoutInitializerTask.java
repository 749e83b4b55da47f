/*
 * Cytoscape layout task that prepares one calculation state per connected component and then
 * queues the task that runs them. doLayout resets the shared stop budget and wraps the network
 * view as a graph. It reads initial Gaussians from node attributes and splits the graph into
 * components. Each component gets a rectangle of the 8000 by 6000 target, sized by its share of
 * the nodes, and a state subclass chosen by the selected optimized node parameter. The rectangles
 * are carved out one after another: remainingNodeNum and remainingSpacePosOffset carry over
 * between calculateComponentArea calls, so components must be handled in order.
 */
package hu.melnozo.entopt.layout;

import hu.melnozo.entopt.EntOptContext;
import hu.melnozo.entopt.common.CytoscapeBasedGraph;
import hu.melnozo.entopt.common.EntOptSubGraph;
import hu.melnozo.entopt.common.GaussianDistribution2D;
import hu.melnozo.entopt.common.MathHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;

import org.cytoscape.view.layout.AbstractLayoutTask;
import org.cytoscape.view.layout.CyLayoutAlgorithm;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.work.TaskMonitor;
import org.cytoscape.work.undo.UndoSupport;

public class EntOptLayoutInitializerTask extends AbstractLayoutTask
  {
  final public static int INFINITE_PROGRESS_STATE = -1;
  final public static String TASK_TITLE = "Initialize entropy optimization layout calculation";
  final public static String DISPLAY_NAME = TASK_TITLE;

  final private static int TARGET_WIDTH = 8000;
  final private static int TARGET_HEIGHT = 6000;

  final private EntOptContext params;
  final private String optimizedNodeParameterName;

  private double[] remainingSpacePosOffset;
  private int remainingNodeNum;

  private CytoscapeBasedGraph fullGraph;
  private GaussianDistribution2D[] fullGraphInitialGaussians;

  public EntOptLayoutInitializerTask(CyNetworkView networkView,
      final String layoutAttribute, UndoSupport undo,
      final EntOptContext params)
    {
    super(TASK_TITLE, networkView, CyLayoutAlgorithm.ALL_NODE_VIEWS,
        layoutAttribute, undo);
    this.params = params;
    // The layout attribute is stored in the shared params as the edge weight column, so later
    // stages can read it.
    this.params.edgeWeightColumnName = layoutAttribute;
    // The selection is read once here, so later changes to the parameter do not affect this task.
    this.optimizedNodeParameterName = params.optimizedNodeParameter.getSelectedValue();
    }

  @Override
  protected final void doLayout(TaskMonitor taskMonitor)
    {
    // An empty view produces no layout and no calculation task.
    if(networkView.getNodeViews().size() == 0)
      return;

    taskMonitor.setTitle(TASK_TITLE);
    // A value of -1 shows the progress bar as indeterminate.
    taskMonitor.setProgress(INFINITE_PROGRESS_STATE);

    // The stop budget is reset for each run; EntOptLayoutCalculator subtracts each component's
    // elapsed time from it.
    params.remainingStopTimeInMillis = params.stopTimeInSec * 1000;

    fullGraph = new CytoscapeBasedGraph(networkView, params);
    // The flag passed is true only when the Order parameter is selected.
    fullGraphInitialGaussians = fullGraph.getGaussiansByAttributes(optimizedNodeParameterName.equals("Order"));

    List<EntOptLayoutCalculationState> componentCalculatorStates =
        initializeCalculationStatesForAllComponents();

    EntOptLayoutCalculationTask calculationTask =
        new EntOptLayoutCalculationTask(networkView, layoutAttribute,
            undo, params, fullGraph, componentCalculatorStates);
    // The calculation runs as a separate task right after this one, reusing the same params, graph
    // and states.
    insertTasksAfterCurrentTask(calculationTask);
    }

  private List<EntOptLayoutCalculationState> initializeCalculationStatesForAllComponents()
    {
    List<EntOptLayoutCalculationState> componentCalculatorStates = new ArrayList<>();
    // This counts down as components claim their share of the space.
    remainingNodeNum = fullGraph.getNodeNum();

    double[] componentPosOffset = new double[] {0, 0};
    remainingSpacePosOffset = new double[] {0,0};

    for(SortedSet<Integer> component : MathHelper.splitGraphToComponents(fullGraph))
      {
      double[] componentArea = calculateComponentArea(component.size(), componentPosOffset);
      EntOptLayoutCalculationState calculatorState = initCalculationStateForOneComponent
          (component, componentPosOffset, componentArea);
      componentCalculatorStates.add(calculatorState);

      // The next component starts where the previous area ended. A fresh array is used so the
      // offset given to the previous state is not the remainingSpacePosOffset array that the next
      // call overwrites.
      componentPosOffset = new double[] {remainingSpacePosOffset[0], remainingSpacePosOffset[1]};
      }
    return componentCalculatorStates;
    }

  private EntOptLayoutCalculationState initCalculationStateForOneComponent
      (SortedSet<Integer> component, double[] componentPosOffset, double[] componentArea)
    {
    EntOptSubGraph componentSubGraph = new EntOptSubGraph(fullGraph, component);
    GaussianDistribution2D[] componentInitialGaussians = componentSubGraph.filterGaussians(fullGraphInitialGaussians);

    EntOptLayoutCalculationState calculatorState;

    // Any value other than Width, Normalization or Order falls back to position optimization.
    if(optimizedNodeParameterName.equals("Width"))
      calculatorState = new EntOptLayoutCalculationStateForWidth(componentSubGraph,
          componentInitialGaussians, componentPosOffset, componentArea, params);
    else if(optimizedNodeParameterName.equals("Normalization"))
      calculatorState = new EntOptLayoutCalculationStateForNormalization(componentSubGraph,
          componentInitialGaussians, componentPosOffset, componentArea, params);
    else if(optimizedNodeParameterName.equals("Order"))
      calculatorState = new EntOptLayoutCalculationStateForOrder(componentSubGraph,
          componentInitialGaussians, componentPosOffset, componentArea, params);
    else
      calculatorState = new EntOptLayoutCalculationStateForPosition(componentSubGraph,
          componentInitialGaussians, componentPosOffset, componentArea, params);

    calculatorState.initializeAlgorithm(params.initNodePositionsWith);
    return calculatorState;
    }

  /**
   * Returns the area for the next component and moves remainingSpacePosOffset past it. For
   * example, with 200 nodes in components of 100, 50 and 50: the first gets 4000x6000 (landscape,
   * scale 0.5) and the next offset becomes (4000, 0). The second gets 4000x3000 (portrait, scale
   * 0.5) and the offset becomes (4000, 3000). The third takes the remaining 4000x3000.
   */
  private double[] calculateComponentArea(int componentSize, double[] componentPosOffset)
    {
    double[] freeSpace = new double[] {TARGET_WIDTH-componentPosOffset[0],
        TARGET_HEIGHT-componentPosOffset[1]};
    double scale = (double)componentSize/ remainingNodeNum;
    remainingNodeNum -= componentSize;

    // A component holding all remaining nodes takes all remaining free space and pushes the offset
    // to the far corner.
    if(scale == 1.0)
      {
      remainingSpacePosOffset[0] = TARGET_WIDTH;
      remainingSpacePosOffset[1] = TARGET_HEIGHT;
      return freeSpace;
      }

    // The free rectangle is cut across its longer side. Equal sides count as portrait, so the
    // height is split.
    boolean landscape = freeSpace[0] > freeSpace[1];
    double[] componentArea = new double[2];
    componentArea[0] = landscape ? freeSpace[0]*scale : freeSpace[0];
    componentArea[1] = landscape ? freeSpace[1] : freeSpace[1]*scale;
    remainingSpacePosOffset[0] = landscape ? componentPosOffset[0]+componentArea[0] : componentPosOffset[0];
    remainingSpacePosOffset[1] = landscape ? componentPosOffset[1] : componentPosOffset[1]+componentArea[1];

    return componentArea;
    }
  }
