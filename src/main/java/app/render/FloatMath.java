package app.render;

/**
 * Small float formulas shared by shape and page geometry.
 */
public final class FloatMath {
    /** value * factor + shift + origin, in that order. */
    public static float scaleAdd(float value, float factor, float shift, float origin) {
        // For example, value 2, factor 3, shift 1 and origin 4 give 11.
        return value * factor + shift + origin;
    }

    /** value * scale / divisor + offset. */
    public static float scaleAndOffset(float value, float scale, float offset, float divisor) {
        // Multiplies before dividing: 3 * 4 / 2 + 1 = 7.
        return value * scale / divisor + offset;
    }
}
