package app.ads.di;

/** Takes the ads SDK's logged events. */
public interface EventSink {
    /**
     * Each method takes a different kind of event; implementers handle all four.
     */
    void log(StatusEvent event);

    void onEvent(String name);

    void report(String name, String value);

    /** Sends an ad event on, with its name and parameters. */
    void dispatch(AdPayload event, String name, String params);
}
