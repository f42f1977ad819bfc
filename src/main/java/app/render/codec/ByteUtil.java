package app.render.codec;

import app.render.Color2;

/**
 * The helpers of app.util.ByteUtil, under the name these callers use, with their other forms.
 */
public final class ByteUtil extends app.util.ByteUtil {

    /** The eight bytes of the number. */
    public static byte[] toLongBytes(double value) {
        return doubleToBytes(value);
    }

    public static boolean isEmptyColor(Color2 color) {
        return isEmpty(color);
    }
}
