package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as LinkHandler (see AdFactory). */
public final class LinkHandler extends AdFactory {
    public LinkHandler(Object... parts) {
        // Hands the parts to AdFactory unchanged and in order.
        super(parts);
    }
}
