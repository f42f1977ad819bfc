package app.ads.di;

/** The parameters of a request: key names it. */
public final class RequestParams {
    /**
     * Null until set; it names the request to start or join.
     */
    public String key;
}
