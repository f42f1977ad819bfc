package handlers;

/**
 * Attaches a secondary exception to a primary one; subclasses pick the way the platform allows.
 */
public class ThrowableHandler {
    public void suppress(Throwable cause, Throwable exception) {
        // Throwable.addSuppressed throws when both are the same object or when exception is null.
        cause.addSuppressed(exception);
    }
}
