package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as DefaultTranslator (see AdFactory). */
public final class DefaultTranslator extends AdFactory {
    /**
     * Every argument goes to AdFactory unchanged, in the order given.
     */
    public DefaultTranslator(Object... parts) {
        super(parts);
    }
}
