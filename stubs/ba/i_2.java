// Stand-in for Play services' Task: a result or failure, finished now or later; completion listeners run on
// the main looper. It is the app's tasks.PendingResult as well, whose listeners (tasks.CompletionListener,
// such as the review flow's) are told at once when it finishes.
package ba;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import tasks.PendingResult;

public class i_2<T> extends PendingResult {
    private final List<d_2<T>> waiting = new ArrayList<>();

    i_2(T result, Exception exception) {
        complete(result, exception);
    }

    /** A pending task, finished later through finish. */
    i_2() {
    }

    /** Finishes a pending task and runs its listeners. */
    final void finish(T result, Exception exception) {
        complete(result, exception);
        List<d_2<T>> toRun;
        synchronized (this) {
            toRun = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (d_2<T> listener : toRun) {
            post(listener);
        }
    }

    /** Whether the task succeeded. */
    public boolean n() {
        return isSuccessful();
    }

    /** Whether the task was cancelled (nothing cancels these tasks). */
    public boolean l() {
        return false;
    }

    /** The failure, or null while pending or after a success. */
    public Exception j() {
        return getException();
    }

    /** The result; throws when the task failed or has not finished. */
    @SuppressWarnings("unchecked")
    public T k() {
        synchronized (this) {
            if (!complete) throw new IllegalStateException("Task is not yet complete");
            // Play services throws RuntimeExecutionException here; this stub throws
            // IllegalStateException.
            if (exception != null) throw new IllegalStateException(exception);
            return (T) result;
        }
    }

    /** The result; throws the failure when it is of the given type. */
    public <X extends Throwable> T s(Class<X> type) throws X {
        if (type.isInstance(exception)) throw type.cast(exception);
        return k();
    }

    /** Adds a completion listener. */
    public i_2<T> p(Activity activity, final d_2<T> listener) {
        // The activity is ignored; Play services drops the listener when the activity stops.
        return q(listener);
    }

    /** Adds a completion listener; it runs once the task has finished. */
    public i_2<T> q(final d_2<T> listener) {
        synchronized (this) {
            if (!complete) {
                waiting.add(listener);
                return this;
            }
        }
        post(listener);
        return this;
    }

    private void post(final d_2<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.c(i_2.this);
            }
        });
    }
}
