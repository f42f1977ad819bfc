package app.render;

/**
 * NPV: sums each value discounted by (1 + rate) to the power of its position, from 1.
 */
public final class NpvAccumulator extends ValueCoercer {

    public final double rate;
    public final boolean compatible;
    public double sum;
    public int period;

    public NpvAccumulator(double rate, boolean compatible) {
        super(false, false, compatible);
        this.rate = rate;
        this.compatible = compatible;
    }

    @Override
    public final Formattable fromDouble(double value) {
        // The period goes up before discounting, so the first value is divided by (1 + rate)^1.
        // With rate 0.1, a value of 110 adds 100.
        this.period++;
        this.sum += value / Math.pow(1.0 + this.rate, this.period);
        return null;
    }

    @Override
    public final Formattable fromDoubleAt(double value, int count) {
        // A count of zero or less still takes the value once.
        for (int i = 0; i < Math.max(count, 1); i++) {
            fromDouble(value);
        }
        return null;
    }

    @Override
    public final Formattable fromIntAt(int count) {
        // Each counted blank adds nothing but uses up a period, so the values after it are
        // discounted further.
        return fromDoubleAt(0, count);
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
        return new NumberValue(this.sum);
    }
}
