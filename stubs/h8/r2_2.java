// Stand-in for Mobile Ads' MobileAdsSettingManager: initializes once and then tells the waiting listeners.
package h8;

import android.content.Context;

import java.util.ArrayList;

public class r2_2 {
    private static r2_2 instance;
    /** Guards b, c and d. */
    public final Object a = new Object();
    /** Listeners waiting for initialization. */
    public final ArrayList<f8.c_2> b = new ArrayList<>();
    /** Initializing; initialized. */
    public boolean c;
    public boolean d;
    /** Guards initialization. */
    public final Object e = new Object();
    /** The ads client. */
    public final Client f = new Client();

    public static synchronized r2_2 c() {
        if (instance == null) instance = new r2_2();
        return instance;
    }

    /** Prepares the client for the context (nothing to prepare here). */
    public void a(Context context) {
    }

    public f8.b_2 b() {
        return new f8.b_2();
    }

    /** Initializes: there is no ad backend, so it completes at once. */
    public void e(Context context) {
        if (f.listener != null) f.listener.a();
    }

    public static class Client {
        q2_2 listener;

        /** Sets the listener told when initialization completes. */
        public void G3(q2_2 listener) {
            this.listener = listener;
        }

        /** Sets the mediation adapter factory (no adapters here). */
        public void R1(Object adapterFactory) {
        }
    }
}
