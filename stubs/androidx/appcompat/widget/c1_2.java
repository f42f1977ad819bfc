// Stand-in for AppCompat's PopupMenu: a platform PopupMenu behind the fields the app reads.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.view.menu.i_2;

public class c1_2 {
    /** The menu to inflate into. */
    public final Menu a;
    /** The helper that shows the popup. */
    public final i_2 c;
    /** Told when an item is clicked. */
    public PopupMenu.OnMenuItemClickListener d;

    public c1_2(Context context, View anchor) {
        PopupMenu popup = new PopupMenu(context, anchor);
        a = popup.getMenu();
        c = new i_2(popup, anchor);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return d != null && d.onMenuItemClick(item);
            }
        });
    }
}
