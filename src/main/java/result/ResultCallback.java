package result;

/** Receives a result or an error message. */
public interface ResultCallback {
    void onResult(Object result);

    /**
     * Errors arrive as message text, not as an exception. Results are untyped and must be cast.
     */
    void onError(String message);
}
