package app.ads.di;

import android.media.metrics.LogSessionId;

/** Holds the log session id of a media session (API 31 on). */
public final class SessionHelper {
    public static final int DEFAULT_ID = 0;

    /**
     * LogSessionId exists only from API 31, so this class must only be loaded there.
     */
    public final LogSessionId logSessionId;

    public SessionHelper(LogSessionId logSessionId) {
        this.logSessionId = logSessionId;
    }
}
