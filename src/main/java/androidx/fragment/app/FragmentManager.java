// Stand-in for androidx.fragment.app.FragmentManager: its fragment store
// (app.ads.di.GraphicsEngine) and its logging switch.
package androidx.fragment.app;

import android.util.Log;

import app.ads.di.GraphicsEngine;

public class FragmentManager {
    public static final String TAG = "FragmentManager";

    /** The store of this manager's fragments (size 1: a list of added fragments and two maps). */
    public GraphicsEngine mFragmentStore = new GraphicsEngine(1);

    /** Whether messages of this level (android.util.Log's) are logged. */
    public static boolean isLoggingEnabled(int level) {
        // Log.isLoggable reads the tag's level on each call, so setprop log.tag.FragmentManager
        // changes it at runtime.
        return Log.isLoggable(TAG, level);
    }
}
