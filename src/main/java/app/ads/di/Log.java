package app.ads.di;

/** The ads SDK's log. */
public final class Log {

    private Log() {
    }

    public static void warn(String message) {
        // Always uses the tag "Ads", the same tag JsonUtils logs under.
        android.util.Log.w("Ads", message);
    }
}
