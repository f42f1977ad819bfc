package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Gatherer (see AdFactory). */
public final class Gatherer extends AdFactory {
    /**
     * Every argument goes to AdFactory unchanged, in the order given.
     */
    public Gatherer(Object... parts) {
        super(parts);
    }
}
