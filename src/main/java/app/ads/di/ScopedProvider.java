package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as ScopedProvider (see AdFactory). */
public final class ScopedProvider extends AdFactory {
    /**
     * Passes its parts unchanged to the AdFactory constructor, in the order given.
     */
    public ScopedProvider(Object... parts) {
        super(parts);
    }
}
