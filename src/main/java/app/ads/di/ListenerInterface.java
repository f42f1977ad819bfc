package app.ads.di;

/** Told of an event. */
public interface ListenerInterface {
    /**
     * Takes no arguments, so the implementation holds any context it needs.
     */
    void onEvent();
}
