package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Scheduler (see AdFactory). */
public final class Scheduler extends AdFactory {
    /**
     * Passes its parts unchanged to the AdFactory constructor, in the order given.
     */
    public Scheduler(Object... parts) {
        super(parts);
    }
}
