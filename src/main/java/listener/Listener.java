package listener;

import event.Event;

/** Receives events. */
public interface Listener {
    /**
     * Takes each delivered event; nothing is returned to the sender.
     */
    void onEvent(Event event);
}
