package util;

import java.util.Arrays;

/**
 * Array copies.
 */
public final class ArrayUtils {

    /** Copies length bytes of source from sourceIndex into target at targetIndex. */
    public static void copy(byte[] target, int targetIndex, byte[] source, int sourceIndex, int length) {
        System.arraycopy(source, sourceIndex, target, targetIndex, length);
    }

    public static int[] copyOf(int[] values) {
        return Arrays.copyOf(values, values.length);
    }
}
