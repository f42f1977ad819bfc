package android.support.v4.media;

/**
 * Small shared helpers for building text and counting.
 */
public final class b_2 {

    /** A builder that starts with the text. */
    public static StringBuilder i(String text) {
        return new StringBuilder().append(text);
    }

    /** The builder's text followed by a and b. */
    public static String h(StringBuilder builder, Object a, Object b) {
        // This appends to the given builder and so changes it; a null a or b appends "null".
        return builder.append(a).append(b).toString();
    }

    /** a - b + c + d. */
    public static int d(int a, int b, int c, int d) {
        return a - b + c + d;
    }
}
