// Stand-in for AppCompat's MenuPopupHelper: shows a popup menu against its anchor view.
package androidx.appcompat.view.menu;

import android.view.View;
import android.widget.PopupMenu;

public class i_2 {
    private final PopupMenu popup;
    /** The anchor view; null when there is none. */
    public final View f;
    private boolean showing;

    public i_2(PopupMenu popup, View anchor) {
        this.popup = popup;
        this.f = anchor;
    }

    /** Whether the popup is showing. */
    public boolean b() {
        // Stays true after a dismiss, unlike AppCompat.
        return showing;
    }

    /** Shows the popup at its anchor (the offsets and flags are not used here). */
    public void d(int x, int y, boolean useOffsets, boolean showTitle) {
        popup.show();
        showing = true;
    }
}
