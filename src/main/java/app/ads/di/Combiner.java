package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Combiner (see AdFactory). */
public final class Combiner extends AdFactory {
    /**
     * Any number of parts, even none, goes to AdFactory as given.
     */
    public Combiner(Object... parts) {
        super(parts);
    }
}
