package app.layout;

/**
 * Sizes of record parts: a text takes its length times the bytes per character. And centring arithmetic.
 */
public final class OffsetMath {

    /**
     * For example, "abc" at 2 bytes per char with size 4 and more 1 gives 11.
     */
    public static int computeLength(String text, int bytesPerChar, int size, int more) {
        return text.length() * bytesPerChar + size + more;
    }

    /** Where an item of the given size starts when centred in extent (divisor 2) from start. */
    public static float arcOffset(float extent, float size, float divisor, float start) {
        return (extent - size) / divisor + start;
    }
}
