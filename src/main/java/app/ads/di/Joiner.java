package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Joiner (see AdFactory). */
public final class Joiner extends AdFactory {
    /**
     * Passes all parts straight to AdFactory, keeping the order given.
     */
    public Joiner(Object... parts) {
        super(parts);
    }
}
