// Stand-in for the analytics log-event task: writes the event and its parameters to the log.
package t9;

import android.os.Bundle;
import android.util.Log;

public class x1_2 implements Runnable {
    private final String origin;
    private final String name;
    private final Bundle params;

    public x1_2(j2_2 client, String origin, String name, Bundle params, boolean immediate) {
        this.origin = origin;
        this.name = name;
        this.params = params;
    }

    @Override
    public void run() {
        Log.i("FirebaseAnalytics", "Logging event: origin=" + (origin == null ? "app" : origin) + ", name=" + name + ", params=" + params);
    }
}
