package client;

/** Receives ad events. */
public interface AdEventListener {
    /**
     * Takes one event per call; AdEvent carries no fields.
     */
    void onEvent(AdEvent event);
}
