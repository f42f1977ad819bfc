package app.ads.di;

/** Records the latency of an ad event, alone or with its details and a tag. */
public interface LatencyReporter {
    /**
     * Takes an elapsed time, unlike LatencyListener, which takes a start time.
     */
    void report(int event, long elapsedMillis);

    void reportDetailed(int event, long elapsedMillis, Object detail, Object extra, String tag);
}
