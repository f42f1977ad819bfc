package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Fixer (see AdFactory). */
public final class Fixer extends AdFactory {
    /**
     * Every argument goes to AdFactory unchanged, in the order given.
     */
    public Fixer(Object... parts) {
        super(parts);
    }
}
