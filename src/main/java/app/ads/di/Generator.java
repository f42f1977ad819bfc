package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Generator (see AdFactory). */
public final class Generator extends AdFactory {
    /**
     * Every argument goes to AdFactory unchanged, in the order given.
     */
    public Generator(Object... parts) {
        super(parts);
    }
}
