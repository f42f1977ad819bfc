package app.util;

/**
 * The text of a value, a builder's mostly.
 */
public final class StringCodec {
    public static String asString(Object value) {
        // A null value gives the text "null", not null or "".
        return String.valueOf(value);
    }

    public static String buildString(Object value) {
        return String.valueOf(value);
    }
}
