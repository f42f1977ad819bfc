package app.ads.di;

/** Records one use. */
public interface UsageTracker {
    /**
     * Takes no arguments; each call stands for one use.
     */
    void record();
}
