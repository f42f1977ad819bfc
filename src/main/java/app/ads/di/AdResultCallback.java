package app.ads.di;

/** Told the JSON of a request and the signal fetched for it (null when none was). */
public interface AdResultCallback {
    /**
     * A failed fetch and a null result both arrive as a null signal.
     */
    void report(String json, Object signal);
}
