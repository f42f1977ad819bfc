package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as RecursiveRendererFactory (see AdFactory). */
public final class RecursiveRendererFactory extends AdFactory {
    /**
     * Hands the parts to AdFactory in the order given; none are checked here.
     */
    public RecursiveRendererFactory(Object... parts) {
        super(parts);
    }
}
