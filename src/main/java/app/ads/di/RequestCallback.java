package app.ads.di;

import java.util.Map;

/** Logs an event of a request, with its error, payload and metadata. */
public interface RequestCallback {
    /**
     * Each call logs one event; throwable, payload and metadata travel with it.
     */
    void logEvent(String logTag, int eventType, Throwable throwable, byte[] payload, Map metadata);
}
