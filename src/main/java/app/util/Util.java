package app.util;

/**
 * Small helpers: an empty-text test and the Adler-32 checksum.
 */
public final class Util {
    /**
     * Null counts as empty, so callers need no separate null test.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** Adds the bytes to the running Adler-32 checksum; no bytes gives the starting value 1. */
    public static long adler32(long adler, byte[] data, int offset, int length) {
        if (data == null) {
            return 1L;
        }
        // The low 16 bits hold sum a and the next 16 hold sum b. Both stay below 65521.
        long a = adler & 0xFFFF;
        long b = (adler >> 16) & 0xFFFF;
        for (int i = offset; i < offset + length; i++) {
            a = (a + (data[i] & 0xFF)) % 65521;
            b = (b + a) % 65521;
        }
        return (b << 16) | a;
    }
}
