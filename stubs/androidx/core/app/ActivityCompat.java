// Stand-in for androidx ActivityCompat: the platform's permission request.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Needs API 23 or later, unlike ActivityCompat.
        activity.requestPermissions(permissions, requestCode);
    }
}
