package app.trackers;

import android.content.Context;

import app.constraints.TrackerListener;
import app.executor.TaskExecutor;
import app.work.Logger2;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Tracks one device state while it has listeners and tells them each change on the main thread.
 */
public abstract class ConstraintTracker<T> {
    public static final String TAG = Logger2.tagWithPrefix("ConstraintTracker");
    public final Context context;
    public final TaskExecutor taskExecutor;
    public final Object lock = new Object();
    public final LinkedHashSet<TrackerListener<T>> listeners = new LinkedHashSet<>();
    public T currentState;

    public ConstraintTracker(Context context, TaskExecutor taskExecutor) {
        // Keeping the application context means the tracker holds no shorter-lived context, and
        // its receivers are registered on that same context.
        this.context = context.getApplicationContext();
        this.taskExecutor = taskExecutor;
    }

    public abstract T getInitialState();

    public abstract void startTracking();

    public abstract void stopTracking();

    public final void setState(T newState) {
        synchronized (lock) {
            // The identity test covers two nulls. The equals test stops a repeated broadcast of an
            // equal state from telling the listeners again.
            if (currentState == newState || (currentState != null && currentState.equals(newState))) {
                return;
            }
            currentState = newState;
            // The listeners are copied under the lock because delivery runs later. A listener
            // added or removed after this point does not change who hears about this change.
            ArrayList<TrackerListener<T>> toTell = new ArrayList<>(listeners);
            // Listeners are called on the main thread, outside the lock, in insertion order.
            taskExecutor.getMainThreadExecutor().execute(() -> {
                for (TrackerListener<T> listener : toTell) {
                    listener.onStateChanged(newState);
                }
            });
        }
    }
}
