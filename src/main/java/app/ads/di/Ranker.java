package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Ranker (see AdFactory). */
public final class Ranker extends AdFactory {
    /**
     * The parts are forwarded to AdFactory in order.
     */
    public Ranker(Object... parts) {
        super(parts);
    }
}
