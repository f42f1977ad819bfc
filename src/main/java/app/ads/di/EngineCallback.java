package app.ads.di;

/** Told that the script engine could not be had. */
public interface EngineCallback {
    /**
     * Called instead of a result when no engine could be had.
     */
    void onRejected();
}
