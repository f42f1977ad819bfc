/*
 * Folds the nonzero integer part of each input into sum through e_2.gcd, starting from 0, and
 * reports sum as a NumberValue. A zero input, an integer-at input and the empty value yield
 * BooleanNode.FALSE instead.
 */
package app.render;

public final class SumAccumulator extends ValueCoercer
{
    public int sum;
    
    public SumAccumulator() {
        super(false, true, false);
        this.sum = 0;
    }
    
    @Override
    public final Formattable getResult() {
        return new NumberValue(this.sum);
    }
    
    @Override
    public final Formattable fromIntAt(final int n) {
        return BooleanNode.FALSE;
    }
    
    @Override
    public final Formattable fromDouble(final double n) {
        // The cast truncates toward zero, so 0.9 becomes 0 and returns FALSE without touching sum.
        final int n2 = (int)n;
        if (n2 == 0) {
            return BooleanNode.FALSE;
        }
        this.sum = android.support.v4.media.e_2.gcd(this.sum, n2);
        return null;
    }

    @Override
    public final Formattable fromDoubleAt(double n, int repeat) {
        final int n2 = (int)n;
        if (n2 == 0) {
            return BooleanNode.FALSE;
        }
        // gcd is applied repeat times; a repeat of 1 or less applies it once.
        if (repeat > 1) {
            do {
                this.sum = android.support.v4.media.e_2.gcd(this.sum, n2);
            } while (--repeat != 0);
        }
        else {
            this.sum = android.support.v4.media.e_2.gcd(this.sum, n2);
        }
        return null;
    }
    
    @Override
    public final boolean isTruthy() {
        return true;
    }
    
    @Override
    public final Formattable emptyValue() {
        return BooleanNode.FALSE;
    }

}
