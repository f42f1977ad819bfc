package app.render;

/**
 * MAX and MAXA: the largest of the values; the A form also counts logical values and text (as
 * 0). Nothing counted gives 0.
 */
public final class MaxAccumulator extends ValueCoercer {

    public double max;
    public boolean hasValue;

    public MaxAccumulator(boolean countAll, boolean collapsed) {
        super(countAll, false, collapsed);
    }

    @Override
    public final Formattable fromDouble(double value) {
        // hasValue lets the first value win even when it is negative. Without it, max starting at
        // 0 would make MAX(-3, -5) give 0.
        if (!this.hasValue || value > this.max) {
            this.max = value;
            this.hasValue = true;
        }
        // Values only update max. The result comes from getResult().
        return null;
    }

    @Override
    public final Formattable fromDoubleAt(double value, int count) {
        return fromDouble(value);
    }

    @Override
    public final Formattable fromIntAt(int count) {
        // Both here and in emptyValue() a 0 is fed, so a run of negative values is lifted to 0 by
        // one such entry.
        return fromDouble(0);
    }

    @Override
    public final boolean isTruthy() {
        return false;
    }

    @Override
    public final Formattable emptyValue() {
        return fromDouble(0);
    }

    public final Formattable getResult() {
        return this.hasValue ? new NumberValue(this.max) : NumberValue.ZERO;
    }
}
