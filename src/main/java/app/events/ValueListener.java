package app.events;

/**
 * Marks an object that is told of values.
 */
public interface ValueListener {
}
