// A fraction of the box's width from an x, and a
// text record's length (its chars at a width per char, plus a header).
package c6;

import app.geometry.Bounds;

public final class BoundsMath {
    private BoundsMath() {
    }

    /** bounds width / divisor + x (with divisor 2 and the box's x, its horizontal centre). */
    public static float computeX(Bounds bounds, float divisor, float x) {
        // Width 80, divisor 2 and x 10 give 50.
        return bounds.getWidth() / divisor + x;
    }

    /** value's length times the bytes per char, plus the header bytes. */
    public static int paddedLength(String value, int charWidth, int header) {
        // "abc" at 2 bytes per char with a header of 4 gives 10.
        return value.length() * charWidth + header;
    }
}
