package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Hasher (see AdFactory). */
public final class Hasher extends AdFactory {
    /**
     * Every argument goes to AdFactory unchanged, in the order given.
     */
    public Hasher(Object... parts) {
        super(parts);
    }
}
