package tasks;

/**
 * Turns a completed task into a value.
 */
public interface ChangeListener {
    /**
     * Turns the completed task into the value returned.
     */
    Object onComplete(LazyValue task);
}
