package android.support.v4.media;

/**
 * Small shared helpers: joining two values as text, and two float formulas.
 */
public final class a_2 {

    /** The text of a followed by the text of b. */
    public static String d(Object a, Object b) {
        // String.valueOf turns a null a into "null", and concatenation does the same for a null b.
        return String.valueOf(a) + b;
    }

    /** d - (a + b) / c. */
    public static float a(float a, float b, float c, float d) {
        return d - (a + b) / c;
    }

    /** (a - b) * c + d. */
    public static float e(float a, float b, float c, float d) {
        return (a - b) * c + d;
    }
}
