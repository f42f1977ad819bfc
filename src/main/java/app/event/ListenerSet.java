package app.event;

/** A set of listeners that events are delivered to. */
public final class ListenerSet {

    /** An event, applied to one listener at a time. */
    public interface Event {
        /**
         * Called once per listener; the listener's type is left to each event.
         */
        void apply(Object listener);
    }
}
