package app.text;

/**
 * Sizes of record parts: a text takes its length times the bytes per character.
 */
public final class BoundsMath {

    public static int stringSize(String text, int bytesPerChar, int size) {
        return text.length() * bytesPerChar + size;
    }

    public static int clampedLength(String text, int bytesPerChar, int size) {
        // Same result as stringSize; no bound is applied.
        return stringSize(text, bytesPerChar, size);
    }

    public static int measureWidth(String text, int bytesPerChar, int size) {
        // Same result as stringSize, counted in bytes rather than drawn width.
        return stringSize(text, bytesPerChar, size);
    }
}
