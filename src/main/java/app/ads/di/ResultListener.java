package app.ads.di;

/** Told the result of a task, or the error it failed with. */
public interface ResultListener {
    /**
     * Called with the task's result; errors go to onError instead.
     */
    void onResult(Object result);

    /** Failures are dropped unless the listener takes them. */
    default void onError(Throwable error) {
    }
}
