package app.render;

/**
 * Writes whole numbers as decimal text for configuration entries.
 */
public final class NumberUtil {
    public static String toText(int value) {
        // Plain digits with a leading minus for negatives and no grouping.
        return Integer.toString(value);
    }
}
