package app.constraints;

/**
 * Told when a tracked device state changes.
 */
public interface TrackerListener<T> {
    /**
     * Receives the changed state as a value of the tracked type.
     */
    void onStateChanged(T value);
}
