/*
 * Runs a Newton–Raphson root search. Subclasses supply the function, its derivative, an early test
 * on the start point and a final acceptance test. The outcome is left in root, found and error.
 * found is not reset between calls, so a root recorded by an earlier call keeps the
 * zero-derivative exit from overwriting it.
 */
package app.render;

public abstract class NewtonSolver {
    public double root;
    public boolean found;
    public double error;

    public abstract boolean isBracket(double d, double d2);

    public abstract boolean isConverged(double d, double d2);

    public abstract double derivative(double d);

    public abstract double evaluate(double d);

    public boolean solve(double x0, double epsilon, int maxIters) {
        if (isBracket(x0, epsilon)) {
            this.found = true;
            this.root = x0;
            return true;
        }
        this.error = 1.0d;
        int errorIncreasesCount = 0;
        int iteration = 0;
        while (iteration < maxIters) {
            // An absolute value below Double.MIN_VALUE can only be zero. The step would divide by
            // zero, so the current x0 is recorded only if no root is already recorded, and the
            // search fails.
            double derivativeAtX0 = derivative(x0);
            if (Math.abs(derivativeAtX0) < Double.MIN_VALUE) {
                if (!this.found) {
                    this.found = true;
                    this.root = x0;
                }
                return false;
            }
            // Newton step. For f(x) = x² − 2 at x0 = 1, f = −1 and f' = 2, so x1 = 1.5.
            double x1 = x0 - (evaluate(x0) / derivativeAtX0);
            double diff = Math.abs(x1 - x0);
            if (diff <= epsilon) {
                this.found = true;
                this.error = diff;
                this.root = x1;
                return isConverged(x1, epsilon);
            }
            // Divergence guard from the second step on: it counts consecutive steps larger than
            // the one before and gives up after 11 in a row. Any step that does not grow resets
            // the count.
            if (iteration != 0) {
                if (diff > this.error) {
                    errorIncreasesCount++;
                    if (errorIncreasesCount > 10) {
                        return false;
                    }
                } else {
                    errorIncreasesCount = 0;
                }
            }
            this.error = diff;
            iteration++;
            x0 = x1;
        }
        return false;
    }
}
