package app.ads.di;

/** An ad loader's tag and the task it runs now, if any; read and set under its lock. */
public final class AdLoaderState {
    public String tag;
    /**
     * Null when no task is running.
     */
    public AdTask activeTask;
}
