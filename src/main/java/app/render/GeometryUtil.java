package app.render;

/**
 * Scales a value by scale / divisor and adds an offset, e.g. a point on a circle from its cosine,
 * the radius and the centre.
 */
public final class GeometryUtil {
    public static double scaleAndOffset(double value, double scale, double divisor, double offset) {
        // The multiply comes before the divide, e.g. 0.5 * 100 / 2 + 10 = 35. A zero divisor gives
        // infinity or NaN.
        return value * scale / divisor + offset;
    }

    public static float scaleAndOffsetF(float value, float scale, float divisor, float offset) {
        return value * scale / divisor + offset;
    }
}
