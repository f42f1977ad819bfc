package ads;

/** Closes a session handed back by the one that opened it. */
public interface SessionCloser {
    /**
     * Takes the session back as the Object the opener handed out.
     */
    void closeSession(Object session);
}
