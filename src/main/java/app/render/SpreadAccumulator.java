package app.render;

/**
 * Worksheet function 474 (MULTINOMIAL): (a1 + a2 + ...)! / (a1! a2! ...), each value truncated
 * toward zero (booleans give #VALUE!, a negative value #NUM!). The ratio is built up one value at
 * a time as a product of binomial coefficients, so the factorials are never formed whole.
 */
public final class SpreadAccumulator extends ValueCoercer {
    public int total;
    public double result;

    public SpreadAccumulator() {
        super(false, true, false);
        this.result = 1.0;
    }

    @Override
    public final Formattable fromDouble(double n) {
        return fromDoubleAt(n, 1);
    }

    @Override
    public final Formattable fromDoubleAt(double n, int count) {
        int value = (int) n;
        if (value < 0) {
            return ErrorConstant.NUM;
        }
        for (int i = 0; i < count; i++) {
            // C(total + value, value) multiplied in one factor at a time.
            for (int k = 1; k <= value; k++) {
                this.result = this.result * (this.total + k) / k;
            }
            this.total += value;
        }
        return null;
    }

    @Override
    public final Formattable fromIntAt(int count) {
        // Empty cells count as 0, and 0! = 1 changes nothing.
        return BooleanNode.FALSE;
    }

    @Override
    public final boolean isTruthy() {
        return true;
    }

    @Override
    public final Formattable emptyValue() {
        return BooleanNode.FALSE;
    }

    @Override
    public final Formattable getResult() {
        return android.support.v4.media.e_2.finiteNumber(Math.rint(this.result));
    }
}
