package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Aggregator (see AdFactory). */
public final class Aggregator extends AdFactory {
    /**
     * Any number of parts, even none, goes to AdFactory as given.
     */
    public Aggregator(Object... parts) {
        super(parts);
    }
}
