// Stand-in for AppCompat's MenuPopupHelper: shows a popup menu against its anchor view.
package androidx.appcompat.view.menu;

import android.view.View;
import android.widget.PopupMenu;

public class MenuPopupHelper {
    private final PopupMenu popup;
    /** The anchor view; null when there is none. */
    public final View mAnchorView;
    private boolean showing;

    public MenuPopupHelper(PopupMenu popup, View anchor) {
        this.popup = popup;
        this.mAnchorView = anchor;
    }

    public boolean isShowing() {
        return showing;
    }

    /** Shows the popup at its anchor (the offsets and flags are not used here). */
    public void showPopup(int xOffset, int yOffset, boolean useOffsets, boolean showTitle) {
        popup.show();
        showing = true;
    }
}
