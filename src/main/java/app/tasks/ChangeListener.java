package app.tasks;

/**
 * Turns a completed task into a value.
 */
public interface ChangeListener {
    Object call(LazyValue task);
}
