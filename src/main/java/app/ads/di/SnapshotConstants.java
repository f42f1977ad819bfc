package app.ads.di;

/** The version of the snapshot format. */
public final class SnapshotConstants {
    /**
     * A compile-time constant, so code that uses it compiles the value in and must be rebuilt if
     * it changes.
     */
    public static final int SNAPSHOT = 1;
}
