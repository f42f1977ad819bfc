package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as LayoutNode (see AdFactory). */
public final class LayoutNode extends AdFactory {
    /**
     * Every part is forwarded to AdFactory unchanged, in order.
     */
    public LayoutNode(Object... parts) {
        super(parts);
    }
}
