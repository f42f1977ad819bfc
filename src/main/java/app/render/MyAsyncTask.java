package app.render;

import android.content.SharedPreferences;
import java.util.concurrent.Callable;

/**
 * Background read of a preference value; kind 2 reads the stored flag configuration (JSON text,
 * "{}" when none is stored).
 */
public final class MyAsyncTask implements Callable<Object> {
    public final int kind;
    public final SharedPreferences prefs;

    public MyAsyncTask(int kind, SharedPreferences prefs) {
        this.kind = kind;
        this.prefs = prefs;
    }

    @Override
    public final Object call() {
        // When the key holds no value the default "{}" is returned, an empty JSON object.
        return this.prefs.getString("flag_configuration", "{}");
    }
}
