package app.ads.di;

/** Told the result of a task, or the error it failed with. */
public interface ResultListener {
    void onResult(Object result);

    void onError(Throwable error);
}
