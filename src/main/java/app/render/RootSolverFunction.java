/*
 * Adapts bond pricing to a Newton solver: evaluate returns the price at trial value t minus the
 * target, so a root is where the two match. The bracket and convergence checks both accept x once
 * the absolute residual is below eps.
 */
package app.render;

public final class RootSolverFunction extends NewtonSolver {
  public DateTime model;
  public DateTime table;
  public double scale;
  public double target;
  public int count;
  public int index;
  public int order;
  public double step;

  public RootSolverFunction(
      DateTime model,
      DateTime table,
      double scale,
      double target,
      int count,
      int index,
      int order) {
    this.model = model;
    this.table = table;
    this.scale = scale;
    this.count = count;
    this.index = index;
    this.order = order;
    this.target = target;
    this.step = 0.001D;
  }

  @Override
  public final double evaluate(double t) {
    return android.support.v4.media.e_2.bondPrice(model, table, scale, t, count, index, order) - target;
  }

  @Override
  public final boolean isBracket(double x, double eps) {
    return Math.abs(evaluate(x)) < eps;
  }

  // Central difference approximation of the first derivative.
  @Override
  public final double derivative(double x) {
    double hi = evaluate(x + step);
    double lo = evaluate(x - step);
    // With a step of 0.001, the price is sampled at x+0.001 and x-0.001, and the difference is
    // divided by 0.002.
    return (hi - lo) / (2D * step);
  }

  @Override
  public final boolean isConverged(double x, double eps) {
    return Math.abs(evaluate(x)) < eps;
  }
}
