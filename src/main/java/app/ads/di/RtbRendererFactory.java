package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as RtbRendererFactory (see AdFactory). */
public final class RtbRendererFactory extends AdFactory {
    /**
     * Passes its parts unchanged to the AdFactory constructor, in the order given.
     */
    public RtbRendererFactory(Object... parts) {
        super(parts);
    }
}
