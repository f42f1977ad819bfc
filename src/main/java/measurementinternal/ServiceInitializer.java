package measurementinternal;

/** Sets up the measurement service once. */
public final class ServiceInitializer {
    private boolean initialized;

    /**
     * Synchronized, so concurrent calls see the flag set; calling again changes nothing.
     */
    public synchronized void initialize() {
        initialized = true;
    }
}
