package ads;

/** The options of a request: its connection timeout. */
public final class RequestOptions {
    /**
     * No unit is fixed and no range is checked here.
     */
    public final int connectionTimeout;

    public RequestOptions(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }
}
