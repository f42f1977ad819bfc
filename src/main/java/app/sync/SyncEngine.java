package app.sync;

/** Synchronisation. */
public final class SyncEngine {

    /** Synchronisation callbacks. */
    public static final class Callbacks {

        /** Marks a handler of synchronisation callbacks. */
        public interface Handler {
        }
    }
}
