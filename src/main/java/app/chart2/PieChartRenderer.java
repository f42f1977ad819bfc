package app.chart2;

/**
 * Shared chart drawing helpers, with one shared instance (current) that brushes create on first
 * use; also a text replacement in a builder, and the FIPS check of cipher algorithms.
 */
public class PieChartRenderer {
    public static PieChartRenderer current;

    /** Replaces every occurrence of target in the builder, left to right. */
    public static void replaceAll(String target, String replacement, StringBuilder builder) {
        int index = builder.indexOf(target);
        while (index >= 0) {
            builder.replace(index, index + target.length(), replacement);
            index = builder.indexOf(target, index + replacement.length());
        }
    }

    /** Whether an algorithm of the given kind may be used; this build never restricts itself to FIPS algorithms. */
    public static boolean checkFipsCompatible(int kind) {
        return true;
    }
}
