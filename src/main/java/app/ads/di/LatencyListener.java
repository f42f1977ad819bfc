package app.ads.di;

/** Told how long an ad event took, counted from the start time it is given. */
public interface LatencyListener {
    /**
     * startMillis is a start time, not a duration. The listener works out the elapsed time.
     */
    void reportDuration(int event, long startMillis);

    void reportDurationWithTag(int event, long startMillis, String tag);
}
