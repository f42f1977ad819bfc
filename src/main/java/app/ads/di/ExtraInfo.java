package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as ExtraInfo (see AdFactory). */
public final class ExtraInfo extends AdFactory {
    /**
     * Every argument goes to AdFactory unchanged, in the order given.
     */
    public ExtraInfo(Object... parts) {
        super(parts);
    }
}
