package common;

/**
 * Argument checks: the helpers of app.util.StringUtils under the name these callers use, with
 * their other forms.
 */
public final class Checks extends app.util.StringUtils {

    /** The text, when it is neither null nor empty; otherwise IllegalArgumentException. */
    public static String notEmpty(String text) {
        if (text == null || text.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return text;
    }

    public static <T> T notNull(T value) {
        return checkNotNull(value);
    }
}
