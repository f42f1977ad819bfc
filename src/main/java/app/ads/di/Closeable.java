package app.ads.di;

/** Releases a resource it was handed. */
public interface Closeable {
    /**
     * The resource is released by whoever implements this.
     */
    void releaseResource(Object resource);
}
