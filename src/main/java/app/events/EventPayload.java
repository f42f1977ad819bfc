package app.events;

/**
 * The data an event carries to its listener.
 */
public interface EventPayload {
}
