package ads;

/** Told when an ad has loaded, or why it failed. */
public interface LoadCallback {
    void onLoaded();

    /**
     * Success carries no data; failure carries the LoadError.
     */
    void onFailed(LoadError error);
}
