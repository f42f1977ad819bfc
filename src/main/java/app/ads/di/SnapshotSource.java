package app.ads.di;

/** Gives the current signal snapshot. */
public interface SnapshotSource {
    /**
     * A failed read throws SignalException; its cause says why.
     */
    client.SignalSnapshot getSignal() throws SignalException;
}
