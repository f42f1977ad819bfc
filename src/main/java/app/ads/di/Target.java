package app.ads.di;

/** Takes the request listeners registered with it. */
public interface Target {
    /**
     * Whether a listener registered twice is kept twice is up to the implementation.
     */
    void register(RequestListener listener);
}
