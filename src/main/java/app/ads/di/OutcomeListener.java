package app.ads.di;

/** Told the outcome of a task: its result, or the error it failed with. */
public interface OutcomeListener {
    /**
     * result is whatever the task produced, passed on as is.
     */
    void onResult(Object result);

    void onError(Throwable error);
}
