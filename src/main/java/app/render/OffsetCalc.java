package app.render;

/**
 * Positions along a wave moved by its offset (see calc.ShapeCalcDummy.absOffset).
 */
public final class OffsetCalc {
    /** The base moved right by factor times the size of the offset, then by distance. */
    public static float offsetBy(float offset, float factor, float base, float distance) {
        // The sign of offset is dropped: offsetBy(-2, 3, 10, 1) gives 2 * 3 + 10 + 1 = 17.
        return Math.abs(offset) * factor + base + distance;
    }
}
