package app.ads.di;

/** Holds the current snapshot value. */
public final class SnapshotState {
    /**
     * Null until the first value is set; readers must check it.
     */
    public Object value;
}
