package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Composer (see AdFactory). */
public final class Composer extends AdFactory {
    /**
     * Any number of parts, even none, goes to AdFactory as given.
     */
    public Composer(Object... parts) {
        super(parts);
    }
}
