package app.ads.di;

/** The config shared by every ad of one request. */
public class CommonConfig {
    /**
     * The fields start as null or 0 until they are filled.
     */
    public String queryId;
    public String trackingId;
    /** The HTTP status code of the response, and how long it took (ms). */
    public int statusCode;
    public long duration;
}
