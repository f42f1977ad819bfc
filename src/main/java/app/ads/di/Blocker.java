package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Blocker (see AdFactory). */
public final class Blocker extends AdFactory {
    /**
     * Any number of parts, even none, goes to AdFactory as given.
     */
    public Blocker(Object... parts) {
        super(parts);
    }
}
