// Small helpers: string, hash and list steps.
package androidx.fragment.app;

import java.util.List;

public class b1_2 {
    /** The character n places from the end (1 is the last). */
    public static char charFromEnd(String text, int fromEnd) {
        return text.charAt(text.length() - fromEnd);
    }

    /** One step of a generated hashCode: (hash + the value's hash) times the multiplier. */
    public static int addHash(Object value, int hash, int multiplier) {
        return (hash + value.hashCode()) * multiplier;
    }

    /** Removes the element n places from the end (1 is the last). */
    public static Object j(List list, int fromEnd) {
        return list.remove(list.size() - fromEnd);
    }
}
