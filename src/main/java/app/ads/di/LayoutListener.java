package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as LayoutListener (see AdFactory). */
public final class LayoutListener extends AdFactory {
    /**
     * All parts go to AdFactory exactly as given, in order.
     */
    public LayoutListener(Object... parts) {
        super(parts);
    }
}
