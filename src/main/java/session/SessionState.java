package session;

/** Whether a session is ready, and its id. */
public final class SessionState {
    /**
     * Both fields start unset: ready false and id null.
     */
    public boolean ready;
    public String id;
}
