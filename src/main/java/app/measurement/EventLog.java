package app.measurement;

/** The log of a measurement service. */
public interface EventLog {
}
