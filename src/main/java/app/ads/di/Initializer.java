package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Initializer (see AdFactory). */
public final class Initializer extends AdFactory {
    /**
     * Every argument goes to AdFactory unchanged, in the order given.
     */
    public Initializer(Object... parts) {
        super(parts);
    }
}
