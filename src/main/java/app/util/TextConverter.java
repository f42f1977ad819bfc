package app.util;

/**
 * The text of a value.
 */
public final class TextConverter {
    /**
     * Null gives the text "null", as String.valueOf does for objects.
     */
    public static String toText(Object value) {
        return String.valueOf(value);
    }
}
