package encoding;

/**
 * Sizes of encoded text.
 */
public final class EncodingUtil {

    /** The bytes taken by the text at bytesPerChar each, after a header of headerSize bytes. */
    public static int encodedLength(String text, int bytesPerChar, int headerSize) {
        // Counts UTF-16 units: "abc" at 2 bytes each with a 4-byte header gives 10.
        return text.length() * bytesPerChar + headerSize;
    }
}
