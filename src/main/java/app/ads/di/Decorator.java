package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Decorator (see AdFactory). */
public final class Decorator extends AdFactory {
    /**
     * Every argument goes to AdFactory unchanged, in the order given.
     */
    public Decorator(Object... parts) {
        super(parts);
    }
}
