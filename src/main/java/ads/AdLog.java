package ads;

import android.util.Log;

/** Logs errors and notes of the ads runtime. */
public final class AdLog {

    public static void error(String message) {
        // Every message is logged under the tag "Ads".
        Log.e("Ads", message);
    }

    public static void error(String message, Throwable error) {
        Log.e("Ads", message, error);
    }

    public static void info(String message) {
        Log.i("Ads", message);
    }
}
