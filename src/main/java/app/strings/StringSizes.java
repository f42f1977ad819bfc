package app.strings;

/**
 * Sizes of record parts: a text takes its length times the bytes per character.
 */
public final class StringSizes {

    /** The bytes of the text at bytesPerChar each, after size bytes. */
    public static int encodedLength(String text, int bytesPerChar, int size) {
        // Worked example: "ab" at 1 byte after 4 bytes gives 2 + 4 = 6.
        return text.length() * bytesPerChar + size;
    }
}
