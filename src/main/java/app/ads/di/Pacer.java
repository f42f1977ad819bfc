package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Pacer (see AdFactory). */
public final class Pacer extends AdFactory {
    /**
     * The parts are passed on to AdFactory as given and in order.
     */
    public Pacer(Object... parts) {
        super(parts);
    }
}
