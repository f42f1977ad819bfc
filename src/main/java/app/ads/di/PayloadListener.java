package app.ads.di;

/** Told each event payload. */
public interface PayloadListener {
    /**
     * The listener is told once for each payload.
     */
    void onPayload(app.events.EventPayload payload);
}
