package signals;

import android.util.Log;
import android.util.Pair;

/** Reports signal collection events with their named values. */
public final class SignalReporter {

    @SafeVarargs
    public static void report(Object client, Object config, String action, Pair<String, String>... values) {
        // The action comes first; with no pairs, only the action is logged.
        StringBuilder text = new StringBuilder(action);
        for (Pair<String, String> value : values) {
            // Each pair adds " name=value" to the logged line.
            text.append(' ').append(value.first).append('=').append(value.second);
        }
        Log.d("Signals", text.toString());
    }
}
