package adsinternal;

import android.util.Log;

/** The ads runtime's shared services: its error reporter. */
public final class AdsRuntime {
    /**
     * The one shared instance; callers reach its errorReporter through it, so it is created
     * eagerly when the class loads.
     */
    public static final AdsRuntime instance = new AdsRuntime();

    public final ErrorReporter errorReporter = new ErrorReporter();

    /** Reports errors of the ads runtime to the log. */
    public static final class ErrorReporter {

        public void report(String where, Throwable error) {
            Log.w("Ads", where, error);
        }
    }
}
