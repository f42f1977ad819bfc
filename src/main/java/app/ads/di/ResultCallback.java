package app.ads.di;

public interface ResultCallback {
    void onResult(Object obj);

    /** Told the error a result failed with; a callback that has no use for failures keeps this. */
    default void onFailure(Throwable error) {
    }
}
