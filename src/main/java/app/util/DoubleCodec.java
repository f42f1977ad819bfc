package app.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rounding of doubles.
 */
public final class DoubleCodec {
    /** Rounds to the given number of decimals, half away from zero. */
    public static double round(double value, int decimals) {
        // Double.toString keeps the short decimal form, so round(2.675, 2) gives 2.68 rather than
        // 2.67.
        return new BigDecimal(Double.toString(value)).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }
}
