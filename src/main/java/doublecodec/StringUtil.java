package doublecodec;

/**
 * The text helpers of app.util.StringUtil, under the name these callers use, with their other
 * forms.
 */
public final class StringUtil extends app.util.StringUtil {

    /** True when there is no text: null or empty. */
    public static boolean isSupported(String text) {
        return isNullOrEmpty(text);
    }
}
