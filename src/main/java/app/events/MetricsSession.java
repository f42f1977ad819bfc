/*
 * Wraps an optional platform LogSessionId in a SessionId holder for metrics logging. The
 * no-argument constructor leaves that holder null, which is meant for SDK levels below 31.
 */
package app.events;

import android.media.metrics.LogSessionId;

import androidx.lifecycle.l0_2;

import util.Build2;

public final class MetricsSession {
    public final SessionId sessionId;

    static {
        // Below SDK 31, one instance is built when the class loads, so the no-argument
        // constructor's SDK condition runs then.
        if (Build2.SDK < 31) {
            new MetricsSession();
        } else {
            int defaultValue = SessionId.DEFAULT_VALUE;
        }
    }

    public MetricsSession(SessionId sessionId) {
        this.sessionId = sessionId;
    }

    public MetricsSession(LogSessionId logSessionId) {
        this(new SessionId(logSessionId));
    }

    /**
     * The SDK-below-31 condition is checked only after sessionId has been assigned null.
     */
    public MetricsSession() {
        this((SessionId) null);
        l0_2.checkState(Build2.SDK < 31);
    }

    public static final class SessionId {
        public static final int DEFAULT_VALUE;
        public final LogSessionId logSessionId;

        static {
            DEFAULT_VALUE = 0;
            LogSessionId none = LogSessionId.LOG_SESSION_ID_NONE;
        }

        public SessionId(LogSessionId logSessionId) {
            this.logSessionId = logSessionId;
        }
    }
}
