package app.ads.di;

/** The last response's status code and duration, each under its own lock. */
public final class NetworkStats {
    /**
     * Read and write statusCode only while holding statusLock. duration has its own lock, so
     * updating one never waits on the other.
     */
    public final Object statusLock = new Object();
    public int statusCode;
    public final Object durationLock = new Object();
    public long duration;
}
