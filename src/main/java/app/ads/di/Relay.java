package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Relay (see AdFactory). */
public final class Relay extends AdFactory {
    /**
     * Passes its parts unchanged to the AdFactory constructor, in the order given.
     */
    public Relay(Object... parts) {
        super(parts);
    }
}
