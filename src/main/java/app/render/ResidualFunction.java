/*
 * Residual for a root search: evaluate gives target minus a curve value computed from four control
 * points, an offset, a degree and an index range at the given parameter, so a zero marks where the
 * curve reaches target. The slope is estimated numerically from two extra evaluations.
 */
package app.render;

public final class ResidualFunction
        extends NewtonSolver {

    public int degree;
    public ControlPoint endPoint;
    public int endIndex;
    public double target;
    public ControlPoint controlB;
    public int startIndex;
    public ControlPoint startPoint;
    public ControlPoint controlA;
    public double offset;

    public ResidualFunction(
            ControlPoint startPoint,
            ControlPoint controlA,
            ControlPoint controlB,
            ControlPoint endPoint,
            double offset,
            double target,
            int maxDegree,
            int startIndex,
            int endIndex) {
        this.startPoint = startPoint;
        this.controlA = controlA;
        this.controlB = controlB;
        this.endPoint = endPoint;
        this.offset = offset;
        this.target = target;
        this.degree = maxDegree;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    @Override
    public final boolean isBracket(double newPoint, double point) {
        // The second argument acts as a tolerance: true when the absolute residual at newPoint is
        // below it.
        return (Math.abs(evaluate(newPoint)) < point);
    }

    @Override
    public final double evaluate(double parameter) {
        return (target - android.support.v4.media.e_2.oddFirstPrice(
                startPoint, controlA, controlB, endPoint,
                offset, parameter, degree, startIndex, endIndex));
    }

    @Override
    public final double derivative(double prev1) {
        // Central difference with step 0.05: at 1.0 it samples 1.05 and 0.95 and divides their
        // difference by 0.1.
        final double delta = 0.05;
        double f1 = evaluate(prev1 + delta);
        double f0 = evaluate(prev1 - delta);
        return (f1 - f0) / (2 * delta);
    }

    @Override
    public final boolean isConverged(double prev2, double prev1) {
        return true;
    }
}
