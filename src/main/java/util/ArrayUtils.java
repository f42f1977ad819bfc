package util;

import java.util.Arrays;

/**
 * Array copies.
 */
public final class ArrayUtils {

    /**
     * Copies length bytes of source from sourceIndex into the words of target, starting at byte
     * targetIndex, each word filled low byte first (the MD5 block buffer).
     */
    public static void copy(int[] target, int targetIndex, byte[] source, int sourceIndex, int length) {
        for (int i = 0; i < length; i++) {
            int at = targetIndex + i;
            // Example: byte position 6 lands in bits 16 to 23 of word 1.
            int shift = (at & 3) * 8;
            // Only that byte is cleared first, so the other three bytes of the word are kept.
            target[at >> 2] = target[at >> 2] & ~(0xff << shift) | (source[sourceIndex + i] & 0xff) << shift;
        }
    }

    public static int[] copyOf(int[] values) {
        return Arrays.copyOf(values, values.length);
    }
}
