package measure;

/**
 * Sizes of record parts: a text takes its length times the bytes per character. And the x where a corner arc ends on the right.
 */
public final class BoundsMath {

    public static int computeLength(String text, int bytesPerChar, int size) {
        // "ab" at 2 bytes per char plus size 4 gives 8.
        return text.length() * bytesPerChar + size;
    }

    /** The x of the right corner arc of the given size: the right edge less the size, shifted. */
    public static float shiftedEnd(float x, float width, float size, float shift) {
        // x 10, width 100, size 8 and shift 2 give 104.
        return x + width - size + shift;
    }
}
