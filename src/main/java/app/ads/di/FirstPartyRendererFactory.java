package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as FirstPartyRendererFactory (see AdFactory). */
public final class FirstPartyRendererFactory extends AdFactory {
    /**
     * Every argument goes to AdFactory unchanged, in the order given.
     */
    public FirstPartyRendererFactory(Object... parts) {
        super(parts);
    }
}
