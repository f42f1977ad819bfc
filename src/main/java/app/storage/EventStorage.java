package app.storage;

/** Stores events until they are sent. */
public interface EventStorage {
}
