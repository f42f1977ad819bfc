package app.ads.di;

/** A running ad load: its settings carry the loader's tag. */
public abstract class AdTask {
    /**
     * The settings object is final and lasts as long as the task, but its tag can change.
     */
    public final Settings settings = new Settings();

    public abstract void start();

    /** The task's settings. */
    public static final class Settings {
        public String tag;
    }
}
