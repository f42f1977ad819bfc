package app.text;

/**
 * The helpers of app.util.StringUtil, under the name these callers use, with their other forms.
 */
public final class StringHelper extends app.util.StringUtil {

    /** Equal but for case; two nulls are equal. */
    public static boolean textEquals(String a, String b) {
        return equalsIgnoreCase(a, b);
    }
}
