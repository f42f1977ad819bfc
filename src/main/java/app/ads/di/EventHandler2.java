package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as EventHandler2 (see AdFactory). */
public final class EventHandler2 extends AdFactory {
    /**
     * Every argument goes to AdFactory unchanged, in the order given.
     */
    public EventHandler2(Object... parts) {
        super(parts);
    }
}
