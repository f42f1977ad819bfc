package ads;

/** Deletes stored pings through a database connection. */
public interface ContextSource {
    /**
     * The connection's type is left open as Object.
     */
    Object deletePings(Object connection);
}
