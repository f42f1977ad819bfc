package app.ads.util;

/** Told how a future ended: its value, or the error it failed with. */
public interface Listener {
    /**
     * value is untyped; callers cast it to the future's result type.
     */
    void onSuccess(Object value);

    void onFailure(Throwable error);
}
