package app.auth;

/** Told the status code a sign-in call ended with. */
public interface ResultCallback {
    /**
     * Receives the code the call ended with, as a string.
     */
    void onSuccess(String code);
}
