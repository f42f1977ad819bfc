package app.ads.di;

import android.media.metrics.LogSessionId;

import app.util2.ByteOps;

public final class LogSessionHolder {
    public final SessionHelper session;

    static {
        if (Constants.sdkInt < 31) {
            new LogSessionHolder();
        } else {
            int defaultId = SessionHelper.DEFAULT_ID;
        }
    }

    public LogSessionHolder() {
        ByteOps.requireTrue(Constants.sdkInt < 31);
        this.session = null;
    }

    public LogSessionHolder(LogSessionId logSessionId) {
        this.session = new SessionHelper(logSessionId);
    }
}
