package events;

/**
 * A source of events; its listeners are handed each event.
 */
public interface Emitter {

    interface Listener {
        /**
         * Takes this package's Event, which has no members to read.
         */
        void onEvent(Event event);
    }
}
