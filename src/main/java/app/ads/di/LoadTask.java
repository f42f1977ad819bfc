package app.ads.di;

/** A running load; its parent's listener is told how it ended. */
public final class LoadTask {
    /**
     * Null until it is set. Without a parent, the task has no listener to tell.
     */
    public Parent parent;

    /** The loader that started the task. */
    public static final class Parent {
        public Listener listener;
    }

    /** Told whether a request loaded. */
    public interface Listener {
        void onLoadSucceeded(LoadRequest request);

        /**
         * Called in place of onLoadSucceeded, together with the cause of the failure.
         */
        void onLoadFailed(LoadRequest request, Throwable error);
    }
}
