package app.render;

/**
 * Accumulates the sum of x² + y² over number pairs. Each step returns null; origin returns the
 * total as a number, and blank returns a division-by-zero error.
 */
public final class SumX2PY2Accumulator implements PointFactory {
    public double sum = 0.0D;

    @Override
    public final Formattable pointAt(double x, double y) {
        this.sum = y * y + x * x + this.sum;
        return null;
    }

    @Override
    public final Formattable pointAtIndex(double x, double y, int count) {
        // A repeated pair adds its squares count times; for example, x 2, y 0 and count 3 add 12.
        // When both values are zero, nothing is added and FALSE is returned.
        if (x == 0.0D) {
            if (y == 0.0D) {
                return BooleanNode.FALSE;
            }

            this.sum = y * y * (double) count + this.sum;
        } else if (y == 0.0D) {
            this.sum = x * x * (double) count + this.sum;
        } else {
            this.sum = (y * y + x * x) * (double) count + this.sum;
        }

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
