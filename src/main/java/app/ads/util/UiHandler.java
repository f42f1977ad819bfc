package app.ads.util;

import android.os.Handler;
import android.os.Looper;

/** A handler on the main thread. */
public final class UiHandler extends Handler {

    public UiHandler() {
        // Bound to the main looper, so posted work runs on the UI thread.
        super(Looper.getMainLooper());
    }
}
