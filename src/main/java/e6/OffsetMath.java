// A fraction of the box's height from a y.
package e6;

import app.geometry.Bounds;

public final class OffsetMath {
    private OffsetMath() {
    }

    /** bounds height / divisor + y (with divisor 2 and the box's y, its vertical centre). */
    public static float computeY(Bounds bounds, float divisor, float y) {
        // e.g. height 40, divisor 2 and y 10 give 40 / 2 + 10 = 30; divisor 0 gives infinity.
        return bounds.getHeight() / divisor + y;
    }
}
