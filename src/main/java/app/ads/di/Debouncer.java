package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Debouncer (see AdFactory). */
public final class Debouncer extends AdFactory {
    /**
     * Every argument goes to AdFactory unchanged, in the order given.
     */
    public Debouncer(Object... parts) {
        super(parts);
    }
}
