package app.ads.di;

/** Writes its bundle into a target. */
public interface BundleSink {
    /**
     * The sink writes into the target it is given; it does not return a bundle.
     */
    void writeBundle(BundleTarget target);
}
