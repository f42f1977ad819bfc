// Helper the shrinker outlined from the app's own shape code: a fraction of the box's width from an x.
package c6;

import app.geometry.Bounds;

public final class BoundsMath {
    private BoundsMath() {
    }

    /** bounds width / divisor + x (with divisor 2 and the box's x, its horizontal centre). */
    public static float computeX(Bounds bounds, float divisor, float x) {
        return bounds.getWidth() / divisor + x;
    }
}
