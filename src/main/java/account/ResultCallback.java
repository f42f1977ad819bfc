package account;

/** Receives the result of an account request, or why it failed. */
public interface ResultCallback {
    void onSuccess(Object result);

    /**
     * Called with a description of the failure in place of a result.
     */
    void onFailure(String message);
}
