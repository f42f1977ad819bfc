package app.ads.di;

/** The event an ad's listeners are told: its name and its parameters. */
public final class EventPayload {
    public final String name;
    public final java.util.Map params;

    /**
     * params is kept by reference and not copied, so later changes to the map show through.
     */
    public EventPayload(String name, java.util.Map params) {
        this.name = name;
        this.params = params;
    }
}
