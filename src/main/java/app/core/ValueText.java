package app.core;

/**
 * The plain text of a cell value, as written where no number format applies.
 */
public final class ValueText {

    /** Empty for no value, TRUE or FALSE for a boolean, a whole number without decimals, else the value's text. */
    public static String of(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? "TRUE" : "FALSE";
        }
        if (value instanceof Double) {
            double d = ((Double) value).doubleValue();
            // Whole values below 1e15 print without a fraction (3.0 gives "3"). NaN fails the rint
            // test, and infinities and larger values keep Double's own text.
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15) {
                return Long.toString((long) d);
            }
        }
        return value.toString();
    }
}
