// A string helper: whether two texts are equal.
package a3;

public final class StringUtil {
    private StringUtil() {
    }

    /** Whether the two texts are equal; two nulls are equal. */
    public static boolean textEquals(String a, String b) {
        // A null a never calls equals; a null and an empty text are not equal.
        return a == null ? b == null : a.equals(b);
    }
}
