package app.tasks;

import tasks.LazyValue;

/**
 * Turns a completed task into a value.
 */
public interface ChangeListener {
    /**
     * Called with a task that has already completed.
     */
    Object call(LazyValue task);
}
