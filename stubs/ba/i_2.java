// Stand-in for Play services' Task: a result or failure, finished now or later; completion listeners run on
// the main looper.
package ba;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class i_2<T> {
    private T result;
    private Exception exception;
    private boolean complete;
    private final List<d_2<T>> listeners = new ArrayList<>();

    i_2(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
        this.complete = true;
    }

    /** A pending task, finished later through finish. */
    i_2() {
    }

    /** Finishes a pending task and runs its listeners. */
    final void finish(T result, Exception exception) {
        List<d_2<T>> waiting;
        synchronized (listeners) {
            if (complete) throw new IllegalStateException("Task is already complete");
            this.result = result;
            this.exception = exception;
            this.complete = true;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (d_2<T> listener : waiting) {
            post(listener);
        }
    }

    /** Whether the task succeeded. */
    public boolean n() {
        synchronized (listeners) {
            return complete && exception == null;
        }
    }

    /** Whether the task was cancelled (nothing cancels these tasks). */
    public boolean l() {
        return false;
    }

    /** The failure, or null while pending or after a success. */
    public Exception j() {
        synchronized (listeners) {
            return exception;
        }
    }

    /** The result; throws when the task failed or has not finished. */
    public T k() {
        synchronized (listeners) {
            if (!complete) throw new IllegalStateException("Task is not yet complete");
            if (exception != null) throw new IllegalStateException(exception);
            return result;
        }
    }

    /** The result; throws the failure when it is of the given type. */
    public <X extends Throwable> T s(Class<X> type) throws X {
        if (type.isInstance(exception)) throw type.cast(exception);
        return k();
    }

    /** Adds a completion listener. */
    public i_2<T> p(Activity activity, final d_2<T> listener) {
        return q(listener);
    }

    /** Adds a completion listener; it runs once the task has finished. */
    public i_2<T> q(final d_2<T> listener) {
        synchronized (listeners) {
            if (!complete) {
                listeners.add(listener);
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
