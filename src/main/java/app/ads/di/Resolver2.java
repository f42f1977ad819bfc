package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Resolver2 (see AdFactory). */
public final class Resolver2 extends AdFactory {
    /**
     * Passes its parts unchanged to the AdFactory constructor, in the order given.
     */
    public Resolver2(Object... parts) {
        super(parts);
    }
}
