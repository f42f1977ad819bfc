/*
 * Adds up the squares of the numbers fed to it and returns the total as a NumberValue from
 * getResult. Empty inputs and int-at inputs return BooleanNode.FALSE and add nothing.
 */
package app.render;

public final class SumOfSquaresAccumulator extends ValueCoercer {
    public double sumOfSquares = 0.0d;

    @Override
    public Formattable emptyValue() {
        return BooleanNode.FALSE;
    }

    @Override
    public final Formattable fromIntAt(int col) {
        return BooleanNode.FALSE;
    }

    @Override
    public Formattable fromDouble(double val) {
        this.sumOfSquares += val * val;
        return null;
    }

    /**
     * The square is counted nestedLen times, so val 3 with nestedLen 4 adds 36.
     */
    @Override
    public final Formattable fromDoubleAt(double val, int nestedLen) {
        this.sumOfSquares += (val * val) * ((double) nestedLen);
        return null;
    }

    @Override
    public Formattable getResult() {
        return new NumberValue(this.sumOfSquares);
    }

    @Override
    public final boolean isTruthy() {
        return true;
    }

    public SumOfSquaresAccumulator() {
        super(false, false, false);
    }
}
