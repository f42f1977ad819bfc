package measurement;

/** Holds the measurement runtime. */
public final class AppMeasurementHolder {
    /**
     * Typed as Object and null until assigned.
     */
    public Object runtime;
}
