package app.render;

/**
 * Polynomial in 1/x whose terms are taken from a slice of a coefficient array.
 */
public final class Polynomial extends NewtonSolver {

    /**
     * Coefficient array.
     */
    public final double[] coefficients;

    /**
     * Index of the constant term.
     */
    public final int startIndex;

    /**
     * Exclusive end index of the terms.
     */
    public final int endIndex;

    public Polynomial(double[] coefficients, int startIndex, int endIndex) {
        this.coefficients = coefficients;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    @Override
    public final double evaluate(double ascentAngle) {
        // Computes c0 + c1/x + c2/x² + …, using the slice from startIndex up to endIndex.
        double value = coefficients[startIndex];
        double power = ascentAngle;
        for (int i = startIndex + 1; i < endIndex; i++) {
            value += coefficients[i] / power;
            power *= ascentAngle;
        }
        return value;
    }

    @Override
    public final double derivative(double x) {
        double slope = 0;
        // Starts at x², matching the derivative of the 1/x term.
        double power = x * x;
        for (int i = startIndex + 1; i < endIndex; i++) {
            slope = android.support.v4.media.d_2.d(i - startIndex, coefficients[i], power, slope);
            power *= x;
        }
        return slope;
    }

    @Override
    public final boolean isBracket(double low, double high) {
        return (low > 0) && (Math.abs(evaluate(low)) < high);
    }

    @Override
    public final boolean isConverged(double x, double y) {
        return (x > 0) && (Math.abs(evaluate(x)) < y);
    }

    /**
     * The given tolerance and iteration count are ignored; each attempt uses 1e-7 and 20
     * iterations.
     */
    @Override
    public final boolean solve(double low, double high, int errorTolerance) {
        if (found) {
            double previousRoot = root, previousError = error;
            // On a retry after a previous root was found, a failed solve keeps whichever root has
            // the smaller error.
            if (super.solve(low, 1e-7, 20)) {
                return true;
            } else {
                // If new error is less, than keep new root. Otherwise, revert back to best root.
                if (error > previousError) {
                    error = previousError;
                    root = previousRoot;
                }
                return false;
            }
        }
        return super.solve(low, 1e-7, 20);
    }

}
