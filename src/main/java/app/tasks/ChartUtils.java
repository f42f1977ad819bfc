package app.tasks;

/**
 * Text helpers.
 */
public final class ChartUtils {
    public static String toText(Object value) {
        return String.valueOf(value);
    }
}
