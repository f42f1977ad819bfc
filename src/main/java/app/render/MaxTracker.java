package app.render;

/**
 * Keeps the largest value seen, and counts an empty value as zero.
 */
public final class MaxTracker extends ValueCoercer {

    public double max = 0;
    public boolean hasValue = false;

    public MaxTracker(boolean allowEmpty, boolean allowError) {
        super(allowEmpty, false, allowError);
    }

    @Override
    public Formattable fromDouble(double value) {
        // The first value is always taken, even when negative, so max = 0 is not a floor.
        if (!hasValue || value > max) {
            hasValue = true;
            max = value;
        }
        // Unlike the MIN/MAX accumulators, this returns BooleanNode.FALSE rather than null after
        // each value.
        return BooleanNode.FALSE;
    }

    @Override
    public Formattable fromDoubleAt(double value, int index) {
        return fromDouble(value);
    }

    @Override
    public Formattable fromIntAt(int index) {
        // An indexed int is counted as an empty value, that is, as 0.
        return emptyValue();
    }

    @Override
    public boolean isTruthy() {
        // True only once a value was seen and the maximum is zero or above.
        return hasValue && max >= 0;
    }

    @Override
    public Formattable emptyValue() {
        return fromDouble(0);
    }

    public Formattable getResult() {
        // Gives zero when nothing was seen.
        return hasValue ? new NumberValue(max) : NumberValue.ZERO;
    }
}
