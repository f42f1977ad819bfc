// Stand-in for Play Billing's logger.
package u9;

import android.util.Log;

public class v_2 {
    public static void d(String tag, String message) {
        Log.v(tag, message);
    }

    public static void e(String tag, String message) {
        Log.w(tag, message);
    }
}
