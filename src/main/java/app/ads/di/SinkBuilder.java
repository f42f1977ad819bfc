package app.ads.di;

/** Builds a sink; setTarget names where it writes. */
public interface SinkBuilder {
    /**
     * The target is where the built sink will write.
     */
    void setTarget(ElementTarget target);
}
