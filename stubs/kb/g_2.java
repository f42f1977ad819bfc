// Stand-in for Play Core's logger: messages formatted with the logger's tag in front.
package kb;

import android.util.Log;

import java.util.Locale;

public class g_2 {
    /** The tag put in front of every message. */
    public final String a;

    public g_2(String tag) {
        this.a = tag;
    }

    public void a(String format, Object... args) {
        if (Log.isLoggable("PlayCore", 4)) {
            Log.i("PlayCore", b(a, format, args));
        }
    }

    public static String b(String tag, String format, Object[] args) {
        String message = args.length > 0 ? String.format(Locale.US, format, args) : format;
        return tag + " : " + message;
    }
}
