package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Observer2 (see AdFactory). */
public final class Observer2 extends AdFactory {
    /**
     * The parts are handed to AdFactory as given, in order, and unchanged.
     */
    public Observer2(Object... parts) {
        super(parts);
    }
}
