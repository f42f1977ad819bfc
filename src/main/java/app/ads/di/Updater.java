package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Updater (see AdFactory). */
public final class Updater extends AdFactory {
    /**
     * Passes every part to AdFactory in order; keeps nothing itself.
     */
    public Updater(Object... parts) {
        super(parts);
    }
}
