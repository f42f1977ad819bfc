package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as PrivacyHelper (see AdFactory). */
public final class PrivacyHelper extends AdFactory {
    /**
     * The parts are passed straight on to AdFactory.
     */
    public PrivacyHelper(Object... parts) {
        super(parts);
    }
}
