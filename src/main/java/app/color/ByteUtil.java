package app.color;

import app.render.Color2;

/**
 * The helpers of app.util.ByteUtil, under the name these callers use, with their other forms.
 */
public final class ByteUtil extends app.util.ByteUtil {

    /** Equal colours; two nulls are equal. */
    public static boolean equal(Color2 a, Color2 b) {
        return a == null ? b == null : a.equals(b);
    }
}
