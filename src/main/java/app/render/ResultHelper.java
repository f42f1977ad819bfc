package app.render;

import java.util.ArrayList;

/**
 * Helpers for shape adjustment values (stored on a base such as 100000) and for packing
 * little-endian integers into byte buffers.
 */
public final class ResultHelper {

    /**
     * The adjustment at index, taken as a fraction of base and applied to size.
     */
    public static float scaledValue(Object adjustments, int index, float size, float base) {
        // Entries must be Numbers. For example, adjustment 50000, size 200 and base 100000 give
        // 100.
        return toFloat(((ArrayList) adjustments).get(index)) * size / base;
    }

    public static float adjustValue(ArrayList adjustments, int index, float size, float base) {
        return scaledValue(adjustments, index, size, base);
    }

    public static int getIntValue(ArrayList adjustments, int index, float size, float base) {
        // The cast truncates toward zero: 199.9 gives 199 and -0.5 gives 0.
        return (int) scaledValue(adjustments, index, size, base);
    }

    /** Puts value under key in the map and returns next, the key of the following pair (CodePageMap). */
    public static int putNext(int value, java.util.HashMap map, int key, int next) {
        map.put(key, value);
        return next;
    }

    public static int toInt(Object value) {
        return ((Number) value).intValue();
    }

    public static float toFloat(Object value) {
        return ((Number) value).floatValue();
    }

    /**
     * Copies length bytes of the little-endian form of value, from byte srcOffset of it, into dst
     * at dstOffset, and returns position + advance.
     */
    public static int copyBytes(int value, int srcOffset, byte[] dst, int dstOffset, int length, int position, int advance) {
        for (int i = 0; i < length; i++) {
            // Java takes int shift counts mod 32, so a byte index of 4 or more wraps to the low
            // bytes. For value 0x1234, offset 0 and length 2, this writes 0x34 and then 0x12.
            dst[dstOffset + i] = (byte) (value >>> ((srcOffset + i) * 8));
        }
        return position + advance;
    }
}
