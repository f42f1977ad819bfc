package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as SessionHelper2 (see AdFactory). */
public final class SessionHelper2 extends AdFactory {
    /**
     * Passes its parts unchanged to the AdFactory constructor, in the order given.
     */
    public SessionHelper2(Object... parts) {
        super(parts);
    }
}
