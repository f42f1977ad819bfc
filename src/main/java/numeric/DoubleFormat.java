package numeric;

/**
 * Numbers as formula text.
 */
public final class DoubleFormat {
    public static String[] TABLE;

    /** The number in exponent form with up to 15 significant digits, such as 1.5E+21 or 1E-22. */
    public static String formatExponent(double value) {
        // Zero, -0.0 included, is written as plain "0", not "0E+00".
        if (value == 0) {
            return "0";
        }
        // Fifteen significant digits: 1.5e21 prints as 1.50000000000000E+21, and the zeros are
        // trimmed below to give 1.5E+21.
        String text = String.format(java.util.Locale.ROOT, "%.14E", value);
        int e = text.indexOf('E');
        String mantissa = text.substring(0, e).replaceAll("0+$", "");
        if (mantissa.endsWith(".")) {
            mantissa = mantissa.substring(0, mantissa.length() - 1);
        }
        return mantissa + text.substring(e);
    }
}
