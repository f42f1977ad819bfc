package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Indexer (see AdFactory). */
public final class Indexer extends AdFactory {
    /**
     * Every argument goes to AdFactory unchanged, in the order given.
     */
    public Indexer(Object... parts) {
        super(parts);
    }
}
