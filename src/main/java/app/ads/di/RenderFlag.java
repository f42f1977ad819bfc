package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as RenderFlag (see AdFactory). */
public final class RenderFlag extends AdFactory {
    /**
     * Passes its parts unchanged to the AdFactory constructor, in the order given.
     */
    public RenderFlag(Object... parts) {
        super(parts);
    }
}
