package app.render;

/**
 * SUM's accumulator: adds every number (a repeated value n times); empty and index inputs add
 * nothing. (SumAccumulator adds integer parts and is another function's.)
 */
public final class SimpleSum extends ValueCoercer {
    /**
     * Starts at 0, so a SUM that meets no numbers yields 0.
     */
    public double sum = 0.0d;

    public SimpleSum(boolean lenient) {
        super(lenient, false, false);
    }

    @Override
    public final Formattable fromDouble(double val) {
        this.sum += val;
        return null;
    }

    @Override
    public final Formattable fromDoubleAt(double val, int count) {
        // A repeated value adds in one step; for example, 2.5 repeated 4 times adds 10.
        this.sum += val * count;
        return null;
    }

    @Override
    public final Formattable fromIntAt(int index) {
        // Index inputs add nothing to the sum.
        return null;
    }

    @Override
    public final boolean isTruthy() {
        return false;
    }

    @Override
    public final Formattable emptyValue() {
        return null;
    }

    @Override
    public final Formattable getResult() {
        return new NumberValue(this.sum);
    }
}
