package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Invoker (see AdFactory). */
public final class Invoker extends AdFactory {
    /**
     * Hands every part to AdFactory unchanged and in the order given.
     */
    public Invoker(Object... parts) {
        super(parts);
    }
}
