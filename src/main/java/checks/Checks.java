package checks;

/**
 * Argument checks.
 */
public final class Checks {

    /** Fails with IllegalArgumentException when the text is null or empty. */
    public static void requireNotEmpty(String text) {
        // Null is checked first, so isEmpty is never called on null.
        if (text == null || text.isEmpty()) {
            throw new IllegalArgumentException();
        }
    }
}
