package app.ads.di;

import app.render.BooleanNode;
import app.render.Coercible;
import app.render.Formattable;
import app.render.LcmAccumulator;
import app.render.NumberValue;
import app.render.ScriptCursor;
import app.render.ValueCoercer;

/**
 * The accumulator of the worksheet functions 412 and 413, the pair that folds whole numbers:
 * 412 the greatest common divisor (GCD), 413 the least common multiple (LcmAccumulator).
 */
public final class OpcodeAccumulator implements Coercible {
    private final Coercible inner;

    public OpcodeAccumulator(int id) {
        this.inner = id == 413 ? new LcmAccumulator() : new GcdAccumulator();
    }

    @Override
    public boolean accepts(Formattable value, boolean fromScalar) {
        return inner.accepts(value, fromScalar);
    }

    @Override
    public Formattable offer(ScriptCursor cursor, Formattable value, boolean fromScalar) {
        return inner.offer(cursor, value, fromScalar);
    }

    @Override
    public Formattable offerIndexed(Formattable value, ScriptCursor cursor, boolean fromScalar, int index) {
        return inner.offerIndexed(value, cursor, fromScalar, index);
    }

    @Override
    public Formattable getResult() {
        return inner.getResult();
    }

    /**
     * Folds values into a running greatest common divisor, taken the way LcmAccumulator takes
     * them (a value is truncated toward zero; booleans are refused). Zero and empty values leave
     * the divisor as it is, as gcd(d, 0) = d.
     */
    static final class GcdAccumulator extends ValueCoercer {
        int divisor;

        GcdAccumulator() {
            super(false, true, false);
        }

        @Override
        public Formattable fromDouble(double n) {
            divisor = android.support.v4.media.e_2.s(divisor, (int) n);
            return null;
        }

        @Override
        public Formattable fromDoubleAt(double n, int count) {
            return fromDouble(n);
        }

        @Override
        public Formattable fromIntAt(int index) {
            return BooleanNode.FALSE;
        }

        @Override
        public boolean isTruthy() {
            return true;
        }

        @Override
        public Formattable emptyValue() {
            return BooleanNode.FALSE;
        }

        @Override
        public Formattable getResult() {
            return new NumberValue(divisor);
        }
    }
}
