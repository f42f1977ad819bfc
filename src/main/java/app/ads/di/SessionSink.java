package app.ads.di;

/** Takes a loaded session as the current one. */
public interface SessionSink {
    /**
     * Replaces whatever session was current before.
     */
    void setCurrent(Object session);
}
