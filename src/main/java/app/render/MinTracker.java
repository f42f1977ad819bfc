/*
 * Folds a stream of values into their minimum. Numbers lower min, while empty items and index-only
 * items count as 0. getResult yields the minimum, or NumberValue.ZERO when nothing arrived; every
 * callback itself returns BooleanNode.FALSE.
 */
package app.render;

public final class MinTracker extends ValueCoercer {

    public double min = 0;
    public boolean hasValue = false;

    public MinTracker(boolean allowEmpty, boolean allowError) {
        super(allowEmpty, false, allowError);
    }

    /**
     * The first value seeds min, so an all-positive run keeps its true minimum; for example, 3
     * then 5 gives 3.
     */
    @Override
    public Formattable fromDouble(double value) {
        if (hasValue) {
            if (value < min) {
                min = value;
            }
        } else {
            hasValue = true;
            min = value;
        }

        return BooleanNode.FALSE;
    }

    @Override
    public Formattable fromDoubleAt(double value, int index) {
        return fromDouble(value);
    }

    @Override
    public Formattable fromIntAt(int index) {
        return emptyValue();
    }

    /**
     * True once the minimum has reached 0 or below.
     */
    @Override
    public boolean isTruthy() {
        return hasValue && min <= 0;
    }

    /**
     * An empty item counts as 0: 3, 5 and then an empty item give 0.
     */
    @Override
    public Formattable emptyValue() {
        if (hasValue) {
            if (min > 0) {
                min = 0;
            }
        } else {
            hasValue = true;
            min = 0;
        }

        return BooleanNode.FALSE;
    }

    @Override
    public Formattable getResult() {
        return hasValue ? new NumberValue(min) : NumberValue.ZERO;
    }

}
