package app.ads.di;

/** What a native ad loader has so far: the response, and the result waiting for it. */
public final class LoaderState {
    public AdResponse response;
    /**
     * Both fields start null until the loader fills them.
     */
    public PendingResult pending;
}
