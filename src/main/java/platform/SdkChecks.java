package platform;

import android.os.Build;

/**
 * Tests of the platform version the app runs on.
 */
public final class SdkChecks {

    /** True on Android 8.0 (API 26) and later. */
    public static boolean isAtLeastOreo() {
        // SDK_INT is the running device's level, so this is decided at run time.
        return Build.VERSION.SDK_INT >= 26;
    }
}
