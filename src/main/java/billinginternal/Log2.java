package billinginternal;

import android.util.Log;

/** Logs errors of the billing client. */
public final class Log2 {

    /**
     * Passes straight to Log.e; the tag and message are not changed.
     */
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
