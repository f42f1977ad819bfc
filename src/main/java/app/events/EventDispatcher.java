package app.events;

/** Dispatches events to listeners. */
public final class EventDispatcher {

    /** Acts on one listener. */
    public interface Action {
        void invoke(Object listener);
    }
}
