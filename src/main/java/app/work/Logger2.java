package app.work;

import android.util.Log;

/**
 * The work library's log, under tags that start with "WM-".
 */
public final class Logger2 {
    public static Logger2 instance;

    /**
     * Tag "ConstraintTrackingWorker" has 24 chars and becomes 27 with the prefix, so it is cut to
     * the first 23.
     */
    public static String tagWithPrefix(String tag) {
        String prefixed = "WM-" + tag;
        // Android log tags are at most 23 characters.
        return prefixed.length() > 23 ? prefixed.substring(0, 23) : prefixed;
    }

    /**
     * Synchronized so that concurrent first calls get the same instance.
     */
    public static synchronized Logger2 get() {
        if (instance == null) {
            instance = new Logger2();
        }
        return instance;
    }

    public final void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
