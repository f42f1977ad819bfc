package app.log;

import android.app.ActivityManager;
import android.content.Context;

/** Facts about the device the ads client runs on. */
public final class Device {

    /** Whether the system counts the device as low on RAM. */
    public static boolean isLowRam(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager counts as not low on RAM.
        return manager != null && manager.isLowRamDevice();
    }
}
