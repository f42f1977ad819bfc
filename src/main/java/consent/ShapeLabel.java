package consent;

import android.os.Looper;

/** Thread checks of the consent forms. */
public final class ShapeLabel {

    /** Fails unless called on the main thread. */
    public static void verify() {
        // Threads without a looper get null from myLooper, so they fail as well.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Method must be called on the main thread.");
        }
    }
}
