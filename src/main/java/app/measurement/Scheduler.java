package app.measurement;

/** The thread a measurement service works on. */
public interface Scheduler {
    /** Fails unless called on the scheduler's thread. */
    void checkThread();
}
