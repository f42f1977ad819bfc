package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Router (see AdFactory). */
public final class Router extends AdFactory {
    /**
     * Passes its parts unchanged to the AdFactory constructor, in the order given.
     */
    public Router(Object... parts) {
        super(parts);
    }
}
