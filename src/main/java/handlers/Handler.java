package handlers;

/** Makes a new empty list. */
public interface Handler {
    /**
     * Returns a list that starts empty and is not shared between calls.
     */
    Object createEmptyList();
}
