package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Tracker (see AdFactory). */
public final class Tracker extends AdFactory {
    /**
     * Passes the parts unchanged to AdFactory; holds no state of its own.
     */
    public Tracker(Object... parts) {
        super(parts);
    }
}
