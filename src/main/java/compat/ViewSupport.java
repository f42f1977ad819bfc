package compat;

import android.view.View;
import java.util.WeakHashMap;

/** View helpers: the animations running on views, and their elevation. */
public final class ViewSupport {
    /**
     * Weak keys let a view be collected, and its entry goes with it.
     */
    public static final WeakHashMap<View, ViewAnimator> animators = new WeakHashMap<>();

    /** View elevation. */
    public static final class ElevationSupport {

        public static float getElevation(View view) {
            return view.getElevation();
        }
    }
}
