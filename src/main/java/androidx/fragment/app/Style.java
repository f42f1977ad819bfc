// A string helper: four strings joined.
package androidx.fragment.app;

public final class Style {
    private Style() {
    }

    /** The four strings one after another. */
    public static String concat(String a, String b, String c, String d) {
        // A null argument appears as the text "null".
        return a + b + c + d;
    }
}
