package app.ads.di;

/** Told when a page has loaded: its script, the status code, an error text and a support flag. */
public interface EventListener {
    /**
     * Page listeners implement only this; the payload overload does nothing by default.
     */
    void onEvent(String script, int statusCode, String error, boolean supported);

    /** Told an ad event (its name and parameters); a page listener has nothing to do with it. */
    default void onEvent(EventPayload payload) {
    }
}
