package ads;

import android.util.Log;

/** Logs errors of the ads runtime. */
public final class Logger {

    public static void error(String message, Throwable error) {
        // Every error goes under the one tag "Ads" at error level.
        Log.e("Ads", message, error);
    }
}
