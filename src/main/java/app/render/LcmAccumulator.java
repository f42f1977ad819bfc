/*
 * Accumulates in product the least common multiple of the numbers fed to it, each truncated to
 * int, starting from 1. A zero or an empty input drops product to 0, and once it is 0 every later
 * number is ignored. getResult wraps the current product, and isTruthy reports whether it has
 * reached 0.
 */
package app.render;

public final class LcmAccumulator extends ValueCoercer
{
    public int product;

    public LcmAccumulator() {
        super(false, true, false);
        this.product = 1;
    }

    @Override
    public final Formattable emptyValue() {
        this.product = 0;
        return BooleanNode.FALSE;
    }

    @Override
    public final Formattable fromDouble(final double n) {
        if (this.product == 0) {
            return BooleanNode.FALSE;
        }
        // Truncates toward zero, so 2.9 becomes 2 and 0.5 becomes 0.
        int value = (int) n;
        if (value == 0) {
            this.product = 0;
            return BooleanNode.FALSE;
        }
        if (value == 1) {
            return BooleanNode.FALSE;
        }
        // least common multiple via the greatest common divisor
        final int gcd = android.support.v4.media.e_2.gcd(this.product, value);
        // If gcd equals product, the value is already a multiple and replaces it; if gcd equals
        // value, product is already a multiple and stays. Otherwise product becomes value / gcd *
        // product: product 4 and value 6 give gcd 2 and 6 / 2 * 4 = 12. int overflow wraps.
        if (gcd != this.product) {
            if (gcd == value) {
                return null;
            }
            value = value / gcd * this.product;
        }
        this.product = value;
        return null;
    }

    @Override
    public final Formattable fromDoubleAt(final double n, int count) {
        if (this.product == 0) {
            return BooleanNode.FALSE;
        }
        int value = (int) n;
        if (value == 0) {
            this.product = 0;
            return BooleanNode.FALSE;
        }
        if (value == 1) {
            return BooleanNode.FALSE;
        }
        // Applies the same value count times; after the first pass product is a multiple of value,
        // so later passes leave it unchanged.
        if (count > 1) {
            while (true) {
                final int gcd = android.support.v4.media.e_2.gcd(this.product, value);
                if (gcd == this.product) {
                    this.product = value;
                }
                else if (gcd != value) {
                    this.product = value / gcd * this.product;
                }
                if (--count == 0) {
                    return null;
                }
            }
        }
        final int gcd = android.support.v4.media.e_2.gcd(this.product, value);
        if (gcd != this.product) {
            if (gcd == value) {
                return null;
            }
            value = value / gcd * this.product;
        }
        this.product = value;
        return null;
    }

    /**
     * Any int item sets product to 0.
     */
    @Override
    public final Formattable fromIntAt(final int n) {
        this.product = 0;
        return BooleanNode.FALSE;
    }

    @Override
    public final boolean isTruthy() {
        return this.product == 0;
    }

    @Override
    public final Formattable getResult() {
        return new NumberValue(this.product);
    }
}
