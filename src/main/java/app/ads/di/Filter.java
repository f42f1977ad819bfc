package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Filter (see AdFactory). */
public final class Filter extends AdFactory {
    /**
     * Every argument goes to AdFactory unchanged, in the order given.
     */
    public Filter(Object... parts) {
        super(parts);
    }
}
