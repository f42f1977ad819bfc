package app.log;

import android.util.Log;

/** The verbose log of the ads SDK's message handlers. */
public final class Logger2 {

    private Logger2() {
    }

    public static void log(String message) {
        // Messages are always logged at verbose level under the tag "Ads".
        Log.v("Ads", message);
    }
}
