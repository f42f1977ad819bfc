package util;

/** A point in time, in milliseconds. */
public final class Timestamp {
    /**
     * Milliseconds; the epoch they count from is up to the caller.
     */
    public final long timeMs;

    public Timestamp(long timeMs) {
        this.timeMs = timeMs;
    }
}
