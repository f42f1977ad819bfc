package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Notifier (see AdFactory). */
public final class Notifier extends AdFactory {
    /**
     * The parts are forwarded to AdFactory unchanged and in the same order.
     */
    public Notifier(Object... parts) {
        super(parts);
    }
}
