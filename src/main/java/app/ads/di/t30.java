package app.ads.di;

import android.util.Log;

/** The ads SDK's log: b writes a debug line, h a warning with its cause. */
public final class t30 {
    /**
     * Both methods log under this one tag, so filter on it.
     */
    private static final String TAG = "Ads";

    public static void b(String message) {
        Log.d(TAG, message);
    }

    public static void h(String message, Throwable cause) {
        Log.w(TAG, message, cause);
    }
}
