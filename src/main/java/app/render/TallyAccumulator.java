package app.render;

/**
 * Worksheet function 473 (GCD): folds values into a running greatest common divisor, taken the way
 * LcmAccumulator takes them (a value is truncated toward zero; booleans give #VALUE!). Zero and
 * empty cells leave the divisor as it is, as gcd(d, 0) = d.
 */
public final class TallyAccumulator extends ValueCoercer {
    public int divisor;

    public TallyAccumulator() {
        super(false, true, false);
    }

    @Override
    public final Formattable fromDouble(double n) {
        this.divisor = android.support.v4.media.e_2.gcd(this.divisor, (int) n);
        return null;
    }

    @Override
    public final Formattable fromDoubleAt(double n, int count) {
        // The same value count times divides the same way as once.
        return fromDouble(n);
    }

    @Override
    public final Formattable fromIntAt(int count) {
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
        return new NumberValue(this.divisor);
    }
}
