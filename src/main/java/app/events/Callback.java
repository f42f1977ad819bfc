package app.events;

/**
 * Marks an object that is handed on as a callback.
 */
public interface Callback {
}
