package app.check;

/** Argument and state checks of the media code. */
public final class Checks {

    private Checks() {
    }

    /** Throws IllegalStateException when the state does not hold. */
    public static void checkState(boolean state) {
        // The exception carries no message, so only its type tells what failed.
        if (!state) {
            throw new IllegalStateException();
        }
    }
}
