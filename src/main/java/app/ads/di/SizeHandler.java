package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as SizeHandler (see AdFactory). */
public final class SizeHandler extends AdFactory {
    /**
     * Passes its parts unchanged to the AdFactory constructor, in the order given.
     */
    public SizeHandler(Object... parts) {
        super(parts);
    }
}
