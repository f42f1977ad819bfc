package app.render;

/**
 * AND (isAnd set) and OR over the values: each number counts as true when non-zero. Nothing
 * counted gives #VALUE!.
 */
public final class LogicalAccumulator extends ValueCoercer {

    public final boolean isAnd;
    public boolean result;
    public boolean hasValue;

    public LogicalAccumulator(boolean isAnd) {
        super(false, false, true);
        this.isAnd = isAnd;
        // AND starts true and OR starts false, so each value can only clear or only set the
        // result.
        this.result = isAnd;
    }

    @Override
    public final Formattable fromDouble(double value) {
        this.hasValue = true;
        if (this.isAnd) {
            this.result &= value != 0;
        } else {
            this.result |= value != 0;
        }
        // Values are folded into result and nothing is returned per item; read the outcome with
        // getResult.
        return null;
    }

    @Override
    public final Formattable fromDoubleAt(double value, int count) {
        return fromDouble(value);
    }

    @Override
    public final Formattable fromIntAt(int count) {
        // An item counted here takes part as zero (false) and marks that a value was seen; count
        // is ignored.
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
        if (!this.hasValue) {
            return ErrorConstant.VALUE;
        }
        return this.result ? BooleanNode.TRUE : BooleanNode.FALSE;
    }
}
