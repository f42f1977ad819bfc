package app.measurement;

/** A measurement service's core. */
public interface MeasurementCore {
    /**
     * The scheduler whose thread the core's work must run on.
     */
    Scheduler getScheduler();
}
