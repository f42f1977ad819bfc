package util;

/**
 * Holds the event type that a listener set hands to each of its listeners.
 */
public final class RectF {
    /**
     * An event that delivers itself to one listener.
     */
    public interface Releasable {
        void dispatch(Object target);
    }
}
