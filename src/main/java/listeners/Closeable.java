package listeners;

/** A resource that is closed, or disposed of, when released. */
public interface Closeable {
    void close();

    /**
     * A second way to release the resource, beside close.
     */
    void dispose();

    /** An event of a closeable resource. */
    final class Event {
    }
}
