package util;

/**
 * The same helpers as app.util.StringUtil, under the name these callers use.
 */
public final class StringUtil extends app.util.StringUtil {
    /** Languages written in a script of their own, which keep the locale's font. */
    private static final String[] OWN_SCRIPT = {"ja", "zh", "ko", "th", "ar", "he", "fa", "hi"};

    /**
     * Whether drawing text in this language (a tag such as "en-US") is set in Arial when no script
     * font is named: true for a language in the Latin script, false for none and for the languages
     * with a script of their own (Japanese, Chinese, Korean, Thai, Arabic, Hebrew, Persian, Hindi).
     */
    public static boolean prefersArial(String language) {
        if (language == null || language.length() == 0) {
            return false;
        }
        int end = language.indexOf('-');
        String primary = (end < 0 ? language : language.substring(0, end)).toLowerCase(java.util.Locale.ROOT);
        for (String own : OWN_SCRIPT) {
            if (own.equals(primary)) {
                return false;
            }
        }
        return true;
    }
}
