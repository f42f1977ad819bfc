package app.util;

/** Gives the current time. */
public interface TimeSource {
    /** The current time in milliseconds since the epoch. */
    long millis();
}
