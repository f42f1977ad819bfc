// Stand-in for the consent SDK's ConsentInformation: the consent state, kept in the app's SharedPreferences.
package r9;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class e1_2 {
    /** The store: b holds "consent_status" and "privacy_options_requirement_status". */
    public final Store a;
    /** The loader that runs consent updates. */
    public final i1_2 b;
    /** Guards f. */
    public final Object d = new Object();
    /** Whether a consent update was requested. */
    public boolean f;
    /** The parameters of the last update request. */
    public mb.e_2 h;

    e1_2(Context context) {
        a = new Store(PreferenceManager.getDefaultSharedPreferences(context));
        b = new i1_2(a.b);
    }

    /** Whether privacy options must be offered: 0 unknown, 2 not required, 3 required. */
    public int a() {
        return a.b.getInt("privacy_options_requirement_status", 0);
    }

    public static class Store {
        public final SharedPreferences b;

        Store(SharedPreferences preferences) {
            b = preferences;
        }
    }
}
