package session;

/** The answer that readies a session: its id. */
public final class FilterSpec {
    /**
     * The id answered for the session; null until it is set.
     */
    public String id;
}
