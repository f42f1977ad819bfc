package app.ads.di;

/** Hands events to a session. */
public interface EventDispatcher {
    /**
     * event is typed Object; the session decides what it accepts.
     */
    void dispatch(Object event);
}
