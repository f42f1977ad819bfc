package adslog;

import android.util.Log;

/** Debug log of the script engine's calls. */
public final class Logger2 {

    public static void debug(String message) {
        // Debug level under the same "Ads" tag as the error loggers, so one filter shows both.
        Log.d("Ads", message);
    }
}
