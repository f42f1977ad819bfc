// Stand-in for Material's SideSheetBehavior: the sheet view it drives (n) and its state.
package com.google.android.material.sidesheet;

import android.view.View;

import java.lang.ref.WeakReference;

public class SideSheetBehavior {
    /** The sheet view, once laid out. */
    public WeakReference<View> n;
    private int state = 5;

    /** Sets the state: 3 expanded, 5 hidden (the sheet is shown or hidden accordingly). */
    public void s(int state) {
        this.state = state;
        View sheet = n == null ? null : n.get();
        if (sheet != null) sheet.setVisibility(state == 5 ? View.GONE : View.VISIBLE);
    }
}
