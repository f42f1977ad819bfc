package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Announcer (see AdFactory). */
public final class Announcer extends AdFactory {
    /**
     * Any number of parts, even none, goes to AdFactory as given.
     */
    public Announcer(Object... parts) {
        super(parts);
    }
}
