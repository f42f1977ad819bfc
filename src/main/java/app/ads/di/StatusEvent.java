package app.ads.di;

import java.util.HashMap;

/** A status event to log: its name and its parameters. */
public final class StatusEvent {
    public final String name;
    /**
     * Raw HashMap: putting a key again replaces its earlier value.
     */
    public final HashMap params = new HashMap();

    private StatusEvent(String name) {
        this.name = name;
    }

    public static StatusEvent create(String name) {
        return new StatusEvent(name);
    }

    /** Adds the request's query id ("gqi"). */
    public final void withRequest(CommonConfig request) {
        // Calling this again for another request overwrites the earlier "gqi".
        params.put("gqi", request.queryId);
    }

    public final void put(String key, String value) {
        params.put(key, value);
    }
}
