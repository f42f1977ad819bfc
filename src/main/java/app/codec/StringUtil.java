package app.codec;

import java.util.Objects;

/**
 * The helpers of app.util.StringUtil, under the name these callers use, with their other forms.
 */
public final class StringUtil extends app.util.StringUtil {

    public static boolean equalsKey(String a, String b) {
        return Objects.equals(a, b);
    }

    public static String toText(StringBuilder builder) {
        return builder.toString();
    }
}
