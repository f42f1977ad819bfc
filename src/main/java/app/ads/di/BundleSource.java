package app.ads.di;

/** Builds the signal bundles of a request. */
public interface BundleSource {
    /**
     * The result is typed as Object, so callers cast it to what they expect.
     */
    Object createBundles();
}
