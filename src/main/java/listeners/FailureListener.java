package listeners;

/**
 * Told that a task finished; the exception is null when it succeeded.
 */
public interface FailureListener {
    /**
     * A null exception means the task succeeded; otherwise it holds the failure.
     */
    void onComplete(Exception exception);
}
