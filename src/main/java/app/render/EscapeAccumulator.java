/*
 * Accumulates the sum of x² − y² over incoming points, weighted by count in pointAtIndex, and
 * origin returns that sum as a NumberValue, while blank gives DIV_0. In pointAtIndex, equal x and
 * y return FALSE and add nothing.
 */
package app.render;

public final class EscapeAccumulator implements PointFactory {
    public double sum = 0.0;

    @Override
    public final Formattable pointAt(double x, double y) {
        this.sum += (x * x) - (y * y);
        return null;
    }

    @Override
    public final Formattable pointAtIndex(double x, double y, int count) {
        if (x == y) {
            return BooleanNode.FALSE;
        }
        this.sum += ((x * x) - (y * y)) * count;
        return null;
    }

    @Override
    public final Formattable blank() {
        return ErrorConstant.DIV_0;
    }

    @Override
    public final Formattable origin() {
        return new NumberValue(this.sum);
    }
}
