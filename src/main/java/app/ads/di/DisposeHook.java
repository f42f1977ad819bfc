package app.ads.di;

/** Lets go of what it holds when disposed. */
public interface DisposeHook {
    /**
     * Called to let go of what is held.
     */
    void dispose();
}
