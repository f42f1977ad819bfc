package app.bytes;

/**
 * The helpers of app.util.ByteUtil, under the name these callers use, with their other forms.
 */
public final class ByteUtil extends app.util.ByteUtil {

    public static byte[] toLongBytes(long value) {
        return fromLong(value);
    }
}
