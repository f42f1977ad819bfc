/*
 * Accumulates a sum of squared differences across pointAt and pointAtIndex calls, which return
 * null after adding. origin reports the running total as a NumberValue, and blank yields the DIV_0
 * error.
 */
package app.render;

public final class SquaredErrorSum implements PointFactory {
    public double sum;

    public SquaredErrorSum() {
        super();
        this.sum = 0.0;
    }

    @Override
    public final Formattable origin() {
        return new NumberValue(this.sum);
    }

    @Override
    public final Formattable blank() {
        return ErrorConstant.DIV_0;
    }

    @Override
    public final Formattable pointAtIndex(final double n, final double n2, final int n3) {
        // Equal values add nothing and return FALSE; otherwise the square is weighted by n3, so 5,
        // 2, 3 adds 27.
        if (n == n2) {
            return BooleanNode.FALSE;
        }
        final double n4 = n - n2;
        this.sum += n4 * n4 * n3;
        return null;
    }

    @Override
    public final Formattable pointAt(final double n, final double n2) {
        final double n3 = n - n2;
        this.sum += n3 * n3;
        return null;
    }
}
