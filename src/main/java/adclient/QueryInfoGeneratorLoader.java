package adclient;

import android.content.Context;

import app.ads.di.AdapterCreator;

/**
 * Stands in for the ads SDK's loader of its query info generator module. The module is not part
 * of this app, so load finds none and returns null (the caller reports the failure).
 */
public final class QueryInfoGeneratorLoader {
    private final AdapterCreator adapterCreator;

    public QueryInfoGeneratorLoader(Context context, AdapterCreator adapterCreator) {
        this.adapterCreator = adapterCreator;
    }

    public Object load(Context context, boolean remoteOnly) {
        // Always null, whatever remoteOnly is, so every caller must handle null.
        return null;
    }
}
