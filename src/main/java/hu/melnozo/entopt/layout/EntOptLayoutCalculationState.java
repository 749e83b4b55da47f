package hu.melnozo.entopt.layout;

import hu.melnozo.entopt.EntOptContext;
import hu.melnozo.entopt.common.EntOptSubGraph;
import hu.melnozo.entopt.common.GaussianDistribution2D;
import hu.melnozo.entopt.common.SymmetricSparseMatrix;

import java.util.Random;

import org.cytoscape.work.util.ListSingleSelection;

/**
 * Relative entropy optimization of one component. Node i is a Gaussian, and the layout gives
 * q_ij = h_i*h_j/(2*pi*S_ij) * exp(-d_ij^2/(2*S_ij)) with S_ij = w_i^2 + w_j^2, Q_ij = q_ij/Z.
 * D = sum of P_ij*ln(P_ij/Q_ij) over P_ij > 0 is lowered one node at a time, round robin; each
 * kind changes one parameter of the node.
 */
public abstract class EntOptLayoutCalculationState
  {
  final private static double MIN_ROUND_DECREASE = 1e-12;
  final private static double STEP_GROWTH = 1.2;
  final private static double STEP_SHRINK = 0.5;

  final private EntOptSubGraph component;
  final private GaussianDistribution2D[] gaussians;
  final private double[] componentPosOffset;
  final private double[] componentArea;
  final private EntOptContext params;

  final private int nodeNum;
  final private SymmetricSparseMatrix adjacencyMatrix;
  // With "Ignore" the pairs (i,i) take no part in any sum.
  final private boolean diagonalCounts;
  final private double[] diagonal;
  private double adjacencySum;

  final private double[] stepLengths;
  private double qSum;
  private int currentNode;
  private double roundDecrease;
  private boolean noMoreOptimizableNode;
  private boolean optimumReached;

  public EntOptLayoutCalculationState(EntOptSubGraph component,
      GaussianDistribution2D[] initialGaussians, double[] componentPosOffset,
      double[] componentArea, EntOptContext params)
    {
    this.component = component;
    this.gaussians = initialGaussians;
    this.componentPosOffset = componentPosOffset;
    this.componentArea = componentArea;
    this.params = params;
    nodeNum = component.getNodeNum();
    adjacencyMatrix = component.getAdjacencyMatrix();
    stepLengths = new double[nodeNum];

    String mainDiagonalHandling = params.mainDiagonalHandling.getSelectedValue();
    diagonalCounts = !mainDiagonalHandling.equals("Ignore");
    diagonal = new double[nodeNum];
    int[] neighbourCounts = component.getNeighbourCounts();
    int[][] neighbours = component.getNeighbours();
    for(int i = 0; i < nodeNum; i++)
      {
      double strength = 0;
      for(int k = 0; k < neighbourCounts[i]; k++)
        strength += adjacencyMatrix.get(i, neighbours[i][k]);
      if(mainDiagonalHandling.equals("Single"))
        diagonal[i] = strength;
      else if(mainDiagonalHandling.equals("Double"))
        diagonal[i] = 2*strength;
      adjacencySum += strength + diagonal[i];
      }
    }

  /**
   * Draws positions in the component's area when random ones are asked for or when every node
   * shares one position; then gives a width to every node without one (the longer side of the
   * bounding box / sqrt(n), or 1) and a normalization of 1 to every node without one.
   */
  public void initializeAlgorithm(ListSingleSelection<String> initNodePositionsWith)
    {
    Long seed = params.getRandomSeed();
    Random random = (seed == null) ? new Random() : new Random(seed);
    if(initNodePositionsWith.getSelectedValue().equals("Random coordinates") || allAtOnePosition())
      for(GaussianDistribution2D gaussian : gaussians)
        drawPosition(random, gaussian);

    double longerSide = 0;
    for(int axis = 0; axis < 2; axis++)
      {
      double min = Double.POSITIVE_INFINITY;
      double max = Double.NEGATIVE_INFINITY;
      for(GaussianDistribution2D gaussian : gaussians)
        {
        min = Math.min(min, gaussian.pos(axis));
        max = Math.max(max, gaussian.pos(axis));
        }
      longerSide = Math.max(longerSide, max - min);
      }
    double defaultWidth = (longerSide > 0) ? longerSide/Math.sqrt(nodeNum) : 1;

    for(int i = 0; i < nodeNum; i++)
      {
      if(gaussians[i].w() <= 0)
        gaussians[i].setW(defaultWidth);
      if(gaussians[i].h() <= 0)
        gaussians[i].setH(1);
      stepLengths[i] = initialStepLength(gaussians[i]);
      }
    qSum = sumOfQ();
    }

  /**
   * Moves the next node against the gradient of D and keeps the change only if D goes down.
   * Returns the decrease of D (0 when the change was refused).
   */
  public double iterateOptimization()
    {
    int i = currentNode;
    GaussianDistribution2D gaussian = gaussians[i];
    double[] gradient = new double[2];
    double[] before = scanPairs(i, 0, gradient);
    double gradientLength = Math.hypot(gradient[0], gradient[1]);
    double decrease = 0;
    if(gradientLength > 0)
      {
      double x = gaussian.pos(0), y = gaussian.pos(1), w = gaussian.w(), h = gaussian.h();
      step(gaussian, gradient, stepLengths[i]/gradientLength);
      double[] after = scanPairs(i, 0, null);
      // D = sum P*ln P - sum P*ln q + ln Z, and only the pairs of node i changed.
      decrease = after[1] - before[1] - Math.log1p((after[0] - before[0])/qSum);
      if(decrease > 0)
        {
        qSum += after[0] - before[0];
        stepLengths[i] *= STEP_GROWTH;
        }
      else
        {
        gaussian.setPos(0, x);
        gaussian.setPos(1, y);
        gaussian.setW(w);
        gaussian.setH(h);
        stepLengths[i] *= STEP_SHRINK;
        decrease = 0;
        }
      }

    roundDecrease += decrease;
    currentNode = (currentNode + 1) % nodeNum;
    if(currentNode == 0)
      {
      noMoreOptimizableNode = roundDecrease <= MIN_ROUND_DECREASE;
      roundDecrease = 0;
      // Z is summed anew once a round, so the running sum does not drift.
      qSum = sumOfQ();
      }
    return decrease;
    }

  /**
   * Goes over the ordered pairs (i,j) and (j,i) for j >= firstJ; the pair (i,i) once, when it
   * counts. Returns their sum of q and their sum of P*ln q, and adds their gradient terms where
   * gradient is not null.
   */
  private double[] scanPairs(int i, int firstJ, double[] gradient)
    {
    double pairQSum = 0;
    double pairPLogQSum = 0;
    GaussianDistribution2D gi = gaussians[i];
    for(int j = firstJ; j < nodeNum; j++)
      {
      if(j == i && !diagonalCounts)
        continue;
      GaussianDistribution2D gj = gaussians[j];
      int pairCount = (j == i) ? 1 : 2;
      double widthSquareSum = gi.w()*gi.w() + gj.w()*gj.w();
      double dx = gi.pos(0) - gj.pos(0);
      double dy = gi.pos(1) - gj.pos(1);
      double distanceSquare = dx*dx + dy*dy;
      double logQ = Math.log(gi.h()*gj.h()/(2*Math.PI*widthSquareSum))
          - distanceSquare/(2*widthSquareSum);
      double q = Math.exp(logQ);
      double p = ((j == i) ? diagonal[i] : adjacencyMatrix.get(i, j))/adjacencySum;
      pairQSum += pairCount*q;
      if(p > 0)
        pairPLogQSum += pairCount*p*logQ;
      if(gradient != null)
        addGradientTerm(gradient, gi, gj, p - q/qSum, widthSquareSum, distanceSquare);
      }
    return new double[] {pairQSum, pairPLogQSum};
    }

  private double sumOfQ()
    {
    double sum = 0;
    for(int i = 0; i < nodeNum; i++)
      sum += scanPairs(i, i, null)[0];
    return sum;
    }

  private boolean allAtOnePosition()
    {
    for(GaussianDistribution2D gaussian : gaussians)
      if(gaussian.pos(0) != gaussians[0].pos(0) || gaussian.pos(1) != gaussians[0].pos(1))
        return false;
    return true;
    }

  protected void drawPosition(Random random, GaussianDistribution2D gaussian)
    {
    for(int axis = 0; axis < 2; axis++)
      gaussian.setPos(axis, componentPosOffset[axis] + random.nextDouble()*componentArea[axis]);
    }

  /**
   * The first step length of a node; the default suits a parameter stepped on its logarithm.
   */
  protected double initialStepLength(GaussianDistribution2D gaussian)
    {
    return 1;
    }

  /**
   * Adds the term of the ordered pair (i,j) to the gradient of D by the optimized parameter of
   * node i. The same term serves the pair (i,i).
   */
  protected abstract void addGradientTerm(double[] gradient, GaussianDistribution2D gi,
      GaussianDistribution2D gj, double pMinusQ, double widthSquareSum, double distanceSquare);

  /**
   * Changes the optimized parameter by -scale*gradient.
   */
  protected abstract void step(GaussianDistribution2D gaussian, double[] gradient, double scale);

  public boolean getNoMoreOptimizableNode()
    {
    return noMoreOptimizableNode;
    }

  public boolean isOptimumReached()
    {
    return optimumReached;
    }

  public void setOptimumReached(boolean optimumReached)
    {
    this.optimumReached = optimumReached;
    }

  public int getNodeNum()
    {
    return nodeNum;
    }

  public GaussianDistribution2D[] getGaussians()
    {
    return gaussians;
    }

  public EntOptSubGraph getComponent()
    {
    return component;
    }

  public double[] getComponentPosOffset()
    {
    return componentPosOffset;
    }

  public double[] getComponentArea()
    {
    return componentArea;
    }
  }
