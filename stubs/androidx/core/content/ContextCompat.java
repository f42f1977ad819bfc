// Stand-in for androidx ContextCompat: the platform's permission check.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        // Needs API 23 or later, unlike ContextCompat.
        return context.checkSelfPermission(permission);
    }
}
