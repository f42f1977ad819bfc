package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as SessionManager (see AdFactory). */
public final class SessionManager extends AdFactory {
    /**
     * Passes its parts unchanged to the AdFactory constructor, in the order given.
     */
    public SessionManager(Object... parts) {
        super(parts);
    }
}
