package offsets;

/**
 * Sizes of record parts: a text takes its length times the bytes per character.
 */
public final class OffsetMath {

    public static int alignedLength(String text, int bytesPerChar, int size, int offset) {
        // "abc" at 2 bytes per char, size 4 and offset 1 give 11.
        return text.length() * bytesPerChar + size + offset;
    }

    public static int totalSize(String text, int bytesPerChar, int size, int more) {
        // The same sum as alignedLength, with more in place of offset.
        return text.length() * bytesPerChar + size + more;
    }
}
