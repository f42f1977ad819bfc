package util;

import android.os.Build;

/**
 * The platform's API level.
 */
public final class Build2 {
    /**
     * Read once, when the class initializes; compare it against API levels.
     */
    public static final int SDK = Build.VERSION.SDK_INT;
}
