package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Selector (see AdFactory). */
public final class Selector extends AdFactory {
    /**
     * Passes its parts unchanged to the AdFactory constructor, in the order given.
     */
    public Selector(Object... parts) {
        super(parts);
    }
}
