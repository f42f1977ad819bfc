package app.ads.di;

import android.content.Context;
import android.os.Bundle;

/**
 * Stands in for the app-measurement (analytics) logger the ads SDK logs its events to. The
 * analytics SDK is not part of this app: it is never supported or enabled, so nothing is logged.
 */
public final class EventLogger {
    public final Object lock = new Object();
    public final Provider contextProvider;

    public EventLogger(Provider contextProvider) {
        this.contextProvider = contextProvider;
    }

    /**
     * Always false, whatever the context: the analytics SDK is never present.
     */
    public static boolean isSupported(Context context) {
        return false;
    }

    /**
     * Always false as well; context is not read.
     */
    public boolean isEnabled(Context context) {
        return false;
    }

    /** Logs the event with the ad's tracking id; with no analytics SDK there is nowhere to log it. */
    public void logEvent(Context context, String name, String trackingId, Bundle params) {
    }
}
