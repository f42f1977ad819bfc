// Stand-in for the consent SDK's update loader: runs consent updates on its background executor c.
package r9;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class i1_2 {
    public final Executor c = Executors.newSingleThreadExecutor();
    private final SharedPreferences preferences;

    i1_2(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Updates the consent information. There is no consent service here, so consent counts as not
     * required (status 1, privacy options 2) unless a status is already stored; onUpdated is then
     * told on the main looper.
     */
    public void a(Activity activity, mb.e_2 parameters, final mb.d_2.b_2 onUpdated, mb.d_2.a_2 onFailed) {
        if (!preferences.contains("consent_status")) {
            preferences.edit().putInt("consent_status", 1).putInt("privacy_options_requirement_status", 2).commit();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onUpdated.a();
            }
        });
    }
}
