package app.measure;

/**
 * Sizes of record parts: a text takes its length times the bytes per character.
 */
public final class BoundsMath {

    /** The bytes of the text at bytesPerChar each, after size bytes. */
    public static int measure(String text, int bytesPerChar, int size) {
        // For example, "abc" at 2 bytes per char after size 6 gives 12.
        return text.length() * bytesPerChar + size;
    }
}
