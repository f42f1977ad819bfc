package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as ThirdPartyRendererFactory (see AdFactory). */
public final class ThirdPartyRendererFactory extends AdFactory {
    /**
     * Parts go straight to AdFactory in the order given; no extra state.
     */
    public ThirdPartyRendererFactory(Object... parts) {
        super(parts);
    }
}
