package app.math;

import app.geometry.Bounds;

/**
 * Sizing arithmetic for records and shapes.
 */
public final class BoundsMath extends app.common.BoundsMath {

    /** The bytes taken by the text at bytesPerChar each, after size bytes before it. */
    public static int byteLength(String text, int bytesPerChar, int size) {
        // For example, "ab" at 2 bytes per char after size 4 gives 8.
        return text.length() * bytesPerChar + size;
    }

    /**
     * This gives the same result as byteLength.
     */
    public static int addStringSize(String text, int bytesPerChar, int size) {
        return byteLength(text, bytesPerChar, size);
    }

    public static int stringRecordSize(String text, int bytesPerChar, int size) {
        return byteLength(text, bytesPerChar, size);
    }

    /** The x that lies the width over divisor past x (divisor 2: the middle). */
    public static float pointX(Bounds bounds, float divisor, float x) {
        // The x argument supplies the left edge. For example, width 80, divisor 2 and x 10 give
        // 50.
        return bounds.width / divisor + x;
    }
}
