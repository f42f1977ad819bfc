package app.render;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * MODE: the value met most often, the first one met winning a tie. No repeated value gives
 * #N/A. size is the number of results the caller has room for.
 */
public final class ModeAccumulator extends ValueCoercer {

    public final int size;
    public LinkedHashMap<Double, Integer> counts = new LinkedHashMap<>();

    public ModeAccumulator(int size, boolean countAll) {
        super(countAll, false, false);
        this.size = size;
    }

    @Override
    public final Formattable fromDouble(double value) {
        return fromDoubleAt(value, 1);
    }

    @Override
    public final Formattable fromDoubleAt(double value, int count) {
        // Keys are boxed Doubles, so 0.0 and -0.0 are separate keys while NaN matches NaN.
        Integer seen = this.counts.get(value);
        // A count of 0 or below still counts the value once.
        this.counts.put(value, (seen == null ? 0 : seen) + Math.max(count, 1));
        return null;
    }

    @Override
    public final Formattable fromIntAt(int count) {
        // Indexed ints and empty values are not counted. emptyValue() does the same.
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

    public final Formattable getResult() {
        double mode = 0;
        // best starts at 1, so only a value seen at least twice can win. The strict > keeps the
        // first of tied values, since LinkedHashMap iterates in insertion order. Example: 2, 3, 3,
        // 2 gives 2.
        int best = 1;
        for (Map.Entry<Double, Integer> entry : this.counts.entrySet()) {
            if (entry.getValue() > best) {
                best = entry.getValue();
                mode = entry.getKey();
            }
        }
        return best > 1 ? new NumberValue(mode) : ErrorConstant.NA;
    }
}
