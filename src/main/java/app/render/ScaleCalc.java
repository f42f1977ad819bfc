package app.render;

/**
 * Scales a shape guide value given on a base (such as 21600) to a size.
 */
public final class ScaleCalc {

    public static float scaleValue(int value, float size, float base) {
        // For example, 10800 on base 21600 with size 200 gives 100. A base of 0 gives infinity or
        // NaN.
        return value * size / base;
    }

    public static float scale(long value, float size, float base) {
        // The long is converted to float, so very large values lose precision.
        return value * size / base;
    }

    /** The prefix type's name for an error message ("null" when none). */
    public static String toName(ads.PrefixType prefixType) {
        return prefixType == null ? "null" : prefixType.name();
    }
}
