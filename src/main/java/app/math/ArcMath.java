package app.math;

/**
 * Placement arithmetic for shapes.
 */
public final class ArcMath {

    /** Where an item of the given size starts when centred in extent (divisor 2) from start. */
    public static float offsetCenter(float extent, float size, float divisor, float start) {
        // For example, extent 100, size 40, divisor 2 and start 10 give 40.
        return (extent - size) / divisor + start;
    }

    /**
     * This gives the same result as offsetCenter.
     */
    public static float interpolate(float extent, float size, float divisor, float start) {
        return offsetCenter(extent, size, divisor, start);
    }

    /**
     * This gives the same result as offsetCenter.
     */
    public static float scaleOffset(float extent, float size, float divisor, float start) {
        return offsetCenter(extent, size, divisor, start);
    }

    /** Grows the tracked bounds by the point (x, y), widened by margin on every side. */
    public static void extendBounds(float x, float y, pdf.BoundsTracker tracker, float margin) {
        // includePoint takes the margin first and the point second.
        tracker.includePoint(margin, new app.geometry.FloatPoint(x, y));
    }
}
