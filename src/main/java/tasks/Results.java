package tasks;

/**
 * Makes tasks that are already complete.
 */
public final class Results {
    public static PendingResult done(Object result) {
        PendingResult pending = new PendingResult();
        // Already complete, so each listener added later is told at once.
        pending.complete(result, null);
        return pending;
    }
}
