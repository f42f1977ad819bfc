package app.ads.di;

/** Hands the generator's answer to the app's query info callback. */
public final class QueryInfoCallbackAdapter {
    /**
     * The generator answers through this callback.
     */
    public final query.QueryInfoCallback callback;

    public QueryInfoCallbackAdapter(query.QueryInfoCallback callback) {
        this.callback = callback;
    }
}
