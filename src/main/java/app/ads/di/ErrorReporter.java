package app.ads.di;

/** Reports the errors of the ads SDK's loaders to the log, with their error code and where they happened. */
public final class ErrorReporter {

    private ErrorReporter() {
    }

    /**
     * Logged at warning level under the tag "Ads", with error's stack trace attached.
     */
    public static void report(int code, String where, Throwable error) {
        android.util.Log.w("Ads", where + " failed with error code " + code, error);
    }
}
