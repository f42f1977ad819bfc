package app.util2;

/** Checks. */
public final class ByteOps {

    /** Fails with IllegalStateException when the condition does not hold. */
    public static void requireTrue(boolean condition) {
        // The exception carries no message, so callers get only the stack trace.
        if (!condition) {
            throw new IllegalStateException();
        }
    }
}
