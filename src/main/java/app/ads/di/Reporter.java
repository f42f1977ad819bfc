package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Reporter (see AdFactory). */
public final class Reporter extends AdFactory {
    /**
     * Passes its parts unchanged to the AdFactory constructor, in the order given.
     */
    public Reporter(Object... parts) {
        super(parts);
    }
}
