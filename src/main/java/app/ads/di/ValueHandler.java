package app.ads.di;

/** Handles a value. */
public interface ValueHandler {
    /**
     * Called with the result; what a null result means is left to implementations.
     */
    void onResult(Object value);
}
