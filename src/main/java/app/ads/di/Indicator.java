package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Indicator (see AdFactory). */
public final class Indicator extends AdFactory {
    /**
     * Every argument goes to AdFactory unchanged, in the order given.
     */
    public Indicator(Object... parts) {
        super(parts);
    }
}
