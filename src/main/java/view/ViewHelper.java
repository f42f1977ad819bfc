package view;

import android.view.View;
import java.util.WeakHashMap;

/** View helpers: the property animations of views, and view state checks. */
public final class ViewHelper {
    /**
     * Weak keys let a view, together with its animation entry, be collected once nothing else
     * holds the view.
     */
    public static final WeakHashMap<View, PropertyAnimation> propertyMap = new WeakHashMap<>();

    /** View state checks. */
    public static final class Compat {

        public static boolean isAttached(View view) {
            // isAttachedToWindow needs API level 19 or later.
            return view.isAttachedToWindow();
        }
    }
}
