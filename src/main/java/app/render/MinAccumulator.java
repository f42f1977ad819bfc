package app.render;

/**
 * MIN and MINA: the smallest of the values; the A form also counts logical values and text (as
 * 0). Nothing counted gives 0.
 */
public final class MinAccumulator extends ValueCoercer {

    public double min;
    public boolean hasValue;

    public MinAccumulator(boolean countAll, boolean collapsed) {
        super(countAll, false, collapsed);
    }

    @Override
    public final Formattable fromDouble(double value) {
        // hasValue makes the first value the start, so MIN(4, 7) gives 4 rather than the initial
        // 0.
        if (!this.hasValue || value < this.min) {
            this.min = value;
            this.hasValue = true;
        }
        // Values only update min. The result comes from getResult().
        return null;
    }

    @Override
    public final Formattable fromDoubleAt(double value, int count) {
        return fromDouble(value);
    }

    @Override
    public final Formattable fromIntAt(int count) {
        // Both here and in emptyValue() a 0 is fed, so an all-positive run such as 4 and 7 then
        // gives 0.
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
        return this.hasValue ? new NumberValue(this.min) : NumberValue.ZERO;
    }
}
