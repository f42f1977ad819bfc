package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Runner (see AdFactory). */
public final class Runner extends AdFactory {
    /**
     * Passes its parts unchanged to the AdFactory constructor, in the order given.
     */
    public Runner(Object... parts) {
        super(parts);
    }
}
