package app.ads.di;

/** Told each new snapshot value. */
public interface SnapshotListener {
    /**
     * Called for each new value, with whatever the snapshot holds.
     */
    void onSnapshot(Object value);
}
