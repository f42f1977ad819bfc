package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Layout (see AdFactory). */
public final class Layout extends AdFactory {
    /**
     * Passes the parts to AdFactory unchanged, in the order given.
     */
    public Layout(Object... parts) {
        super(parts);
    }
}
