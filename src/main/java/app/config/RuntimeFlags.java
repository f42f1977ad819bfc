package app.config;

/** A process-wide flag word the chart layout reads (and does not use); 0 unless set. */
public final class RuntimeFlags {
    /**
     * Volatile, so a write from one thread is seen by readers in others.
     */
    public static volatile int value;

    private RuntimeFlags() {
    }
}
