// Stand-in for Play services' Task: a finished result or failure; completion listeners run on the main looper.
package ba;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class i_2<T> {
    private final T result;
    private final Exception exception;

    i_2(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** Whether the task succeeded. */
    public boolean n() {
        return exception == null;
    }

    /** The result; throws when the task failed. */
    public T k() {
        if (exception != null) throw new IllegalStateException(exception);
        return result;
    }

    /** The result; throws the failure when it is of the given type. */
    public <X extends Throwable> T s(Class<X> type) throws X {
        if (type.isInstance(exception)) throw type.cast(exception);
        return k();
    }

    /** Adds a completion listener. */
    public i_2<T> p(Activity activity, final d_2<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.c(i_2.this);
            }
        });
        return this;
    }
}
