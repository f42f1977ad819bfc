package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Collector (see AdFactory). */
public final class Collector extends AdFactory {
    /**
     * Any number of parts, even none, goes to AdFactory as given.
     */
    public Collector(Object... parts) {
        super(parts);
    }
}
