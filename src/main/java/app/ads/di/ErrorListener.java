package app.ads.di;

/** Told the message of an error. */
public interface ErrorListener {
    /**
     * Receives only the message text, not the error itself.
     */
    void onError(String message);
}
