package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Inspector (see AdFactory). */
public final class Inspector extends AdFactory {
    /**
     * Every argument goes to AdFactory unchanged, in the order given.
     */
    public Inspector(Object... parts) {
        super(parts);
    }
}
