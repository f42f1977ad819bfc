package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as ExtraDelegate (see AdFactory). */
public final class ExtraDelegate extends AdFactory {
    /**
     * Every argument goes to AdFactory unchanged, in the order given.
     */
    public ExtraDelegate(Object... parts) {
        super(parts);
    }
}
