package tasks;

import java.util.ArrayList;

/**
 * A task that tells its listeners when it completes; a listener added later is told at once.
 */
public class PendingResult extends LazyValue {
    public final ArrayList<CompletionListener> listeners = new ArrayList<>();

    public final PendingResult addListener(CompletionListener listener) {
        synchronized (this) {
            if (!complete) {
                // Added under the lock, so completion cannot slip in between the check and the add
                // and miss this listener.
                listeners.add(listener);
                return this;
            }
        }
        // Told outside the lock, since the task is already complete.
        listener.onReviewFlowComplete(this);
        return this;
    }

    public final void complete(Object result, Exception exception) {
        ArrayList<CompletionListener> toTell;
        synchronized (this) {
            if (complete) {
                // Completing twice throws, and the first result and exception stay.
                throw new IllegalStateException("Task is already complete");
            }
            this.complete = true;
            this.result = result;
            this.exception = exception;
            // Listeners are copied under the lock and told outside it, so a listener can use the
            // task without waiting on the lock.
            toTell = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (CompletionListener listener : toTell) {
            listener.onReviewFlowComplete(this);
        }
    }
}
