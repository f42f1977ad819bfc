package app.ads.di;

/** Sets its token details on a sink builder. */
public interface DetailsSink {
    /**
     * sinkBuilder is typed Object, so the implementer has to cast it.
     */
    void setTokenDetails(Object sinkBuilder);
}
