package app.ads.di;

/** A recorded ad event: when it started, its label, its JSON and its type (1 or 2). */
public final class AdEvent {
    public final long startMs;
    public final String label;
    public final String json;
    public final int eventType;

    /**
     * Fixed after construction; eventType is stored without checking that it is 1 or 2.
     */
    public AdEvent(long startMs, String label, String json, int eventType) {
        this.startMs = startMs;
        this.label = label;
        this.json = json;
        this.eventType = eventType;
    }
}
