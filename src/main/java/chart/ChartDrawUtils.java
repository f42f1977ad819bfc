package chart;

/**
 * Helpers for reading chart and number-format pattern text.
 */
public final class ChartDrawUtils {

    private ChartDrawUtils() {
    }

    /** Whether the word "General" (any case) starts at index start of chars. */
    public static boolean matchesGeneral(char[] chars, int start) {
        String word = "general";
        // Out-of-range starts return false instead of throwing, and the whole word must fit.
        if (start < 0 || start + word.length() > chars.length) {
            return false;
        }
        for (int i = 0; i < word.length(); i++) {
            // Each char is lowercased, so "GENERAL" and "General" both match; the text after the
            // word is not checked.
            if (Character.toLowerCase(chars[start + i]) != word.charAt(i)) {
                return false;
            }
        }
        return true;
    }
}
