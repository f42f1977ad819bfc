package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Finder (see AdFactory). */
public final class Finder extends AdFactory {
    /**
     * Every argument goes to AdFactory unchanged, in the order given.
     */
    public Finder(Object... parts) {
        super(parts);
    }
}
