package app.events;

/**
 * Marks an object that is told of changes.
 */
public interface ChangeListener {
}
