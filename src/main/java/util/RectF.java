package util;

/**
 * Holds the event types that a listener set hands to each of its listeners.
 */
public final class RectF {
    /**
     * An event that delivers itself to one listener.
     */
    public interface Releasable {
        /**
         * target is the listener this event is handed to.
         */
        void dispatch(Object target);
    }

    /**
     * Told, once per listener, that a batch of events has been delivered.
     */
    public interface BatchListener {
        /**
         * Called after the whole batch, not once per event.
         */
        void onBatchFinished(Object target, FlagSet flags);
    }
}
