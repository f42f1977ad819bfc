package tasks;

/**
 * Told when a task completes, successfully or not.
 */
public interface CompletionListener {
    /**
     * Called on success and on failure alike; the task tells which.
     */
    void onReviewFlowComplete(LazyValue task);
}
