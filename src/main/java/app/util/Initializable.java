package app.util;

/**
 * Told when work starts and when it succeeds with a value.
 */
public interface Initializable {
    /**
     * No failure callback exists; only the start and success are reported.
     */
    void onStart();

    void onSuccess(Object value);
}
