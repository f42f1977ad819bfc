package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as StateUpdater (see AdFactory). */
public final class StateUpdater extends AdFactory {
    /**
     * Hands all parts, unchanged and in order, to AdFactory; nothing is kept here.
     */
    public StateUpdater(Object... parts) {
        super(parts);
    }
}
