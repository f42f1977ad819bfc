package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as EventHub (see AdFactory). */
public final class EventHub extends AdFactory {
    /**
     * Every argument goes to AdFactory unchanged, in the order given.
     */
    public EventHub(Object... parts) {
        super(parts);
    }
}
