package app.util;

/**
 * The text of a value, a builder's mostly.
 */
public final class TextUtil {
    /**
     * Same as TextConverter.toText: a null value gives the text "null".
     */
    public static String asString(Object value) {
        return String.valueOf(value);
    }
}
