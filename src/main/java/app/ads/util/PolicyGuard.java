package app.ads.util;

import android.os.StrictMode;

/** Lets the calling thread read the disk for a while, whatever its strict-mode policy. */
public final class PolicyGuard {
    public static final PolicyGuard instance = new PolicyGuard();

    /**
     * Relaxes the policy at once; callers must exit the returned scope to restore it.
     */
    public PolicyScope enter() {
        return new PolicyScope(StrictMode.allowThreadDiskReads());
    }
}
