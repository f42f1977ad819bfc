package app.strings;

/**
 * The helpers of app.util.StringUtil, under the name these callers use, with their other forms.
 */
public final class StringUtil extends app.util.StringUtil {

    public static String trim(String text) {
        return text.trim();
    }
}
