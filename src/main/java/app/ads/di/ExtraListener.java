package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as ExtraListener (see AdFactory). */
public final class ExtraListener extends AdFactory {
    /**
     * Every argument goes to AdFactory unchanged, in the order given.
     */
    public ExtraListener(Object... parts) {
        super(parts);
    }
}
