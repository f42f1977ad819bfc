package app.render;

/**
 * A real function of one variable as an iterative root solver sees it: its value, its
 * derivative, a bracketing test and a convergence test.
 */
public abstract class RealFunction {
    public abstract double evaluate(double x);

    public abstract double derivative(double x);

    public abstract boolean isBracket(double x, double tolerance);

    public abstract boolean isConverged(double previous, double current);
}
