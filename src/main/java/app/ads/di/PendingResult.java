package app.ads.di;

/**
 * A result that comes later: the first of set, fail or cancel completes it, later ones are
 * ignored; close lets go of the result.
 */
public class PendingResult {
    /**
     * Once done is set, neither result nor error changes again except for close clearing result.
     */
    public Object result;
    public Throwable error;
    private boolean done;

    public final synchronized void set(Object value) {
        if (!done) {
            done = true;
            result = value;
        }
    }

    public final synchronized void fail(Throwable failure) {
        if (!done) {
            done = true;
            error = failure;
        }
    }

    /**
     * Cancelling completes the result without a value, so later set or fail calls are ignored.
     * This holds even before either has run.
     */
    public final synchronized void cancel(boolean mayInterrupt) {
        done = true;
    }

    public final synchronized void close() {
        // Only the value is dropped. done stays set, so a set after close is still ignored, and
        // error is kept.
        result = null;
    }
}
