package app.resource;

/**
 * Something that holds resources until it is closed.
 */
public interface Closeable {

    void close();

    /** Handles closing; only its type is named by callers. */
    interface Handler {
    }

    /** Hears of closing; only its type is named by callers. */
    interface Listener {
    }
}
