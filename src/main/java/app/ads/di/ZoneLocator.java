package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as ZoneLocator (see AdFactory). */
public final class ZoneLocator extends AdFactory {
    /**
     * Forwards every part to AdFactory in the order given; nothing else is kept.
     */
    public ZoneLocator(Object... parts) {
        super(parts);
    }
}
