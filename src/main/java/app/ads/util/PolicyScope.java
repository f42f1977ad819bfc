package app.ads.util;

import android.os.StrictMode;

/** The thread policy in force before PolicyGuard.enter; exit puts it back. */
public final class PolicyScope {
    private final StrictMode.ThreadPolicy saved;

    PolicyScope(StrictMode.ThreadPolicy saved) {
        this.saved = saved;
    }

    /**
     * Call on the same thread that called enter, because thread policy is per thread.
     */
    public void exit() {
        StrictMode.setThreadPolicy(saved);
    }
}
