package app.util;

/** Gives the current time. */
public interface TimeSource {
}
