package app.text;

/** Argument checks. */
public final class Checks {
    private Checks() {
    }

    /** The text, which must not be null or empty (IllegalArgumentException otherwise). */
    public static String checkNotEmpty(String text) {
        // The null check comes first, so a null text gives the same exception as an empty one.
        if (text == null || text.length() == 0) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return text;
    }
}
