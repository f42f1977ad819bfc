package session;

import results.ResultData;

/** Receives a session's readiness, its result and its status. */
public interface ResultCallback {
    /**
     * Told that the session is ready, with the result as an untyped object.
     */
    void onSessionReady(Object result);

    void onResult(ResultData result);

    void onStatus(String status);
}
