package tasks;

/**
 * Completes the task it hands out through {@link #pending}.
 */
public final class ResultHandler {
    public final PendingResult pending = new PendingResult();

    public final void setResult(Object result) {
        pending.complete(result, null);
    }
}
