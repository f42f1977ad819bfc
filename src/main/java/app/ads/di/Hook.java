package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Hook (see AdFactory). */
public final class Hook extends AdFactory {
    /**
     * Every argument goes to AdFactory unchanged, in the order given.
     */
    public Hook(Object... parts) {
        super(parts);
    }
}
