// Stand-in for ExoPlayer's Log: a warning with its tag.
package x7;

import android.util.Log;

public final class p {
    public static void g(String tag, String message) {
        Log.w(tag, message);
    }
}
