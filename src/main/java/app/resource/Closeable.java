package app.resource;

/**
 * Something that holds resources until it is closed.
 */
public interface Closeable {

    /**
     * Unlike java.io.Closeable, this declares no checked exception, so callers need no try-catch.
     */
    void close();

    /** Handles closing; it declares nothing. */
    interface Handler {
    }

    /** Hears of closing; it declares nothing. */
    interface Listener {
    }
}
