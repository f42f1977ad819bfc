// A string-builder helper: a builder of a given
// capacity that starts with a text.
package androidx.activity;

public final class BuilderUtils {
    private BuilderUtils() {
    }

    /** A builder of the given capacity that starts with text. */
    public static StringBuilder create(int capacity, String text) {
        // Capacity is only the starting size; a negative one throws NegativeArraySizeException.
        return new StringBuilder(capacity).append(text);
    }
}
