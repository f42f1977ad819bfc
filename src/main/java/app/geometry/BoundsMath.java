package app.geometry;

/**
 * Record sizing: a text takes its length times the bytes per character.
 */
public final class BoundsMath {

    /** The size grown by the text's length in bytes of bytesPerChar each. */
    public static int advance(String text, int bytesPerChar, int size) {
        // "abcd" at 1 byte per char grows a size of 8 to 12.
        return text.length() * bytesPerChar + size;
    }
}
