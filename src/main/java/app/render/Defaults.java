package app.render;

/**
 * Text checks used when writing optional attributes and comparing labels.
 */
public final class Defaults {
    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(String text) {
        // trim also removes control characters below U+0020, so those count as blank too.
        return text == null || text.trim().length() == 0;
    }

    /** Case-sensitive comparison where two nulls are equal. */
    public static boolean equalText(String a, String b) {
        // A null on one side only gives false.
        return a == null ? b == null : a.equals(b);
    }
}
