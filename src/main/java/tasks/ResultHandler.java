package tasks;

/**
 * Completes the task it hands out through {@link #pending}.
 */
public final class ResultHandler {
    public final PendingResult pending = new PendingResult();
    /** Who asked (the request's callback) and who hears of the answer, and the kind of call (10: phone verification). */
    public Object source;
    public Object listener;
    public int kind;

    public ResultHandler() {
    }

    public ResultHandler(Object source, Object listener, int kind) {
        this.source = source;
        this.listener = listener;
        this.kind = kind;
    }

    public final void setResult(Object result) {
        // Completes with no exception; a second call throws because the task is already complete.
        pending.complete(result, null);
    }
}
