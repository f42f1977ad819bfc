package app.ads.di;

/** Finishes the output it writes to. */
public interface Finisher {
    /**
     * Called once the output is complete; nothing more is written after.
     */
    void finishOutput();
}
