package app.text;

/**
 * Kinds of characters.
 */
public final class CharTypes {

    /** Whether the character is an East Asian wide or full-width one (CJK, kana, hangul). */
    public static boolean isWide(char c) {
        // A char is one UTF-16 unit. Surrogates (0xD800 and up) lie outside every range, so a
        // character beyond the basic plane is never reported wide.
        return c >= 0x1100 && c <= 0x115F || c >= 0x2E80 && c <= 0xA4CF || c >= 0xAC00 && c <= 0xD7A3
                || c >= 0xF900 && c <= 0xFAFF || c >= 0xFE30 && c <= 0xFE4F || c >= 0xFF00 && c <= 0xFF60
                || c >= 0xFFE0 && c <= 0xFFE6;
    }
}
