package app.render;

/**
 * PRODUCT: multiplies the values; nothing counted gives 0.
 */
public final class ProductAccumulator extends ValueCoercer {

    public double product = 1d;
    public boolean hasValue;

    public ProductAccumulator(boolean countAll) {
        super(countAll, false, false);
    }

    @Override
    public final Formattable fromDouble(double value) {
        this.hasValue = true;
        this.product *= value;
        return null;
    }

    @Override
    public final Formattable fromDoubleAt(double value, int count) {
        // A value repeated count times is raised to that power.
        this.hasValue = true;
        // A value repeated 3 times with value 2 multiplies the product by 8. A count of 1 or less
        // multiplies by the value once.
        this.product *= count > 1 ? Math.pow(value, count) : value;
        return null;
    }

    @Override
    public final Formattable fromIntAt(int count) {
        // This counts a zero factor, which zeroes a finite product and marks a value as present.
        return fromDouble(0);
    }

    @Override
    public final boolean isTruthy() {
        return false;
    }

    @Override
    public final Formattable emptyValue() {
        return null;
    }

    public final Formattable getResult() {
        // When nothing was counted the result is 0, not the empty product 1.
        return this.hasValue ? new NumberValue(this.product) : NumberValue.ZERO;
    }
}
