// Stand-in for the consent SDK's component holder (UserMessagingPlatform): one consent information per process.
package r9;

import android.content.Context;

public class t_2 {
    private static t_2 instance;
    private final e1_2 information;

    t_2(Context context) {
        information = new e1_2(context.getApplicationContext());
    }

    public static synchronized t_2 a(Context context) {
        if (instance == null) instance = new t_2(context);
        return instance;
    }

    /** Shows the privacy options form; there is none here, so the listener hears at once that it closed. */
    public static void c(android.app.Activity activity, mb.b_2.a_2 listener) {
        listener.a(null);
    }

    /** The consent information. */
    public e1_2 b() {
        return information;
    }
}
