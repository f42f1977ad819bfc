package tasks;

/**
 * A task: a result or an exception that arrives once, later.
 */
public class LazyValue {
    public boolean complete;
    public Object result;
    public Exception exception;

    public final boolean isSuccessful() {
        synchronized (this) {
            // A task not yet complete, or one completed with an exception, is not successful.
            return complete && exception == null;
        }
    }

    public final boolean succeeded() {
        return isSuccessful();
    }

    public final Object result() {
        synchronized (this) {
            if (!complete) {
                // Reading too early throws; a failed task throws with its exception wrapped.
                throw new IllegalStateException("Task is not yet complete");
            }
            if (exception != null) {
                throw new RuntimeException(exception);
            }
            return result;
        }
    }

    public final Exception getException() {
        synchronized (this) {
            return exception;
        }
    }

    public final Object getResult() {
        return result();
    }
}
