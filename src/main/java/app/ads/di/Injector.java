package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Injector (see AdFactory). */
public final class Injector extends AdFactory {
    /**
     * Every argument goes to AdFactory unchanged, in the order given.
     */
    public Injector(Object... parts) {
        super(parts);
    }
}
