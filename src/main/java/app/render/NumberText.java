package app.render;

import java.math.BigDecimal;

/**
 * Numbers as the invariant decimal text the writers put in attributes and formulas, and back.
 */
public final class NumberText {
    public static String toText(int value) {
        return Integer.toString(value);
    }

    public static String ofInt(int value) {
        return Integer.toString(value);
    }

    public static String ofByte(byte value) {
        return Byte.toString(value);
    }

    public static String format(int value) {
        return Integer.toString(value);
    }

    /** Whole values have no fraction ("3"), others the shortest plain form ("0.25"), no exponent. */
    public static String format(double value) {
        // -0.0 gives "0". Whole values beyond long range go through BigDecimal: 1e20 gives
        // "100000000000000000000".
        if (value == (long) value) {
            return Long.toString((long) value);
        }
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    public static Double toNumber(String text) {
        // Whitespace is trimmed. Any other text throws NumberFormatException from Double.valueOf.
        return Double.valueOf(text.trim());
    }
}
