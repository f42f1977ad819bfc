package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Poller (see AdFactory). */
public final class Poller extends AdFactory {
    /**
     * The parts reach AdFactory in the given order. None gives an empty array.
     */
    public Poller(Object... parts) {
        super(parts);
    }
}
