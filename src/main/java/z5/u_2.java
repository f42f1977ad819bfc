package z5;

import android.view.MenuItem;
import android.widget.PopupMenu;

import daltetor.UmpConsentListener;

import geeks.appz.guestlist.excel.ExcelActivity;

/**
 * ExcelActivity's popup menu: its item opens the privacy options form.
 */
public final class u_2 implements PopupMenu.OnMenuItemClickListener {
    public final int kind;
    public final ExcelActivity activity;

    public u_2(int kind, ExcelActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Neither kind nor the clicked item is read, so every item opens the privacy options form.
        r9.t_2.c(activity, new UmpConsentListener(activity));
        // true marks the click as handled.
        return true;
    }
}
