package app.support;

/**
 * The helpers of app.util.StringUtil, under the name these callers use, with their other forms.
 */
public final class StringUtil extends app.util.StringUtil {

    /** Whether the text says true, in any case; null does not. */
    public static boolean isTrue(String text) {
        return Boolean.parseBoolean(text);
    }
}
