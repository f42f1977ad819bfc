package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Forwarder (see AdFactory). */
public final class Forwarder extends AdFactory {
    /**
     * Every argument goes to AdFactory unchanged, in the order given.
     */
    public Forwarder(Object... parts) {
        super(parts);
    }
}
