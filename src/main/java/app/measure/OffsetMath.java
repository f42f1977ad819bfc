package app.measure;

/**
 * Sizes of record parts: a text takes its length times the bytes per character.
 */
public final class OffsetMath {

    /** The bytes of the text at bytesPerChar each, after size and offset bytes. */
    public static int measure(String text, int bytesPerChar, int size, int offset) {
        // For example, "ab" at 2 bytes per char after 4 and 1 gives 9.
        return text.length() * bytesPerChar + size + offset;
    }
}
