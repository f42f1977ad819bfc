package app.common;

/**
 * The helpers of app.util.StringUtil, under the name these callers use, with their other forms.
 */
public final class StringUtil extends app.util.StringUtil {

    public static boolean equalsNoCase(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    /** The Adler-32 checksum carried on over length bytes of data; no data gives the start value 1. */
    public static long updateChecksum(long checksum, byte[] data, int offset, int length) {
        if (data == null) {
            return 1L;
        }
        long a = checksum & 0xFFFF;
        long b = checksum >>> 16 & 0xFFFF;
        for (int i = offset; i < offset + length; i++) {
            a = (a + (data[i] & 0xFF)) % 65521;
            b = (b + a) % 65521;
        }
        return b << 16 | a;
    }
}
