package app.ads.di;

/** Lets go of what it holds. */
public interface Releasable {
    /**
     * Called when the holder lets go; what is freed is up to implementations.
     */
    void release();
}
