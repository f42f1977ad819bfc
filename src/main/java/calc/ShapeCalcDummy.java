package calc;

/**
 * Shape guide arithmetic.
 */
public final class ShapeCalcDummy {

    /** The base moved right by factor times the size of the offset, whatever its sign. */
    public static float absOffset(float offset, float factor, float base) {
        // Offset -4, factor 2 and base 10 give 18, the same as offset +4.
        return Math.abs(offset) * factor + base;
    }
}
