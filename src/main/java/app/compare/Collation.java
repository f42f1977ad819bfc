package app.compare;

/**
 * Text comparison.
 */
public final class Collation extends app.util.StringUtil {

    /** Whether the texts are equal but for case. */
    public static boolean equalsCollated(String a, String b) {
        return compare(a, b, true) == 0;
    }
}
