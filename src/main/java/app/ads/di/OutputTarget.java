package app.ads.di;

/** Where output goes; finish ends it. */
public interface OutputTarget {
    /**
     * Call finish once the last output has been written.
     */
    void finish();
}
