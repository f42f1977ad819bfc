package app.ads.di;

import java.util.HashMap;

/** A request being built: its parameters, then submit sends it. */
public abstract class RequestBuilder {
    public final HashMap params = new HashMap();

    /** Adds the ad config's adapter id ("aai"). */
    public final void withAdConfig(AdConfig config) {
        // Stored under the key "aai"; a later put with that key replaces it.
        params.put("aai", config.adapterId);
    }

    public final void put(String key, String value) {
        params.put(key, value);
    }

    public abstract void submit();
}
