package app.events;

/** Events handed to handlers. */
public final class EventHub {
    private EventHub() {
    }

    /** Handles an event it is given (ByteWriter refreshes the Client it gets). */
    public interface Handler {
        void handle(Object event);
    }
}
