package sizes;

/**
 * Sizes of record parts: a text takes its length times the bytes per character.
 */
public final class BoundsMath {

    public static int byteLength(String text, int bytesPerChar, int size) {
        // Example: "abc" at 2 bytes per character with size 4 gives 3 * 2 + 4 = 10.
        return text.length() * bytesPerChar + size;
    }
}
