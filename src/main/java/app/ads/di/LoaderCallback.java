package app.ads.di;

/** Lets go of the loader's current task. */
public interface LoaderCallback {
    /**
     * Takes no task, so it lets go of whichever task the loader holds as current.
     */
    void clearCurrent();
}
