package ads;

/** Receives messages and the loaded event of an HTML page. */
public interface Lifecycle {
    /**
     * Takes any Object; the interface fixes no message type.
     */
    void onMessage(Object message);

    void onHtmlLoaded(String jsCode, int statusCode, String error, boolean supportChromeInitialization);
}
