/*
 * Each click flips the global AppUtils.deleteMode, showing the given view while it is on and
 * setting it GONE while it is off.
 */
package app.guestlist.ui;

import android.view.View;

public final class DeleteToggleListener implements View.OnClickListener {

    public final View view;

    public DeleteToggleListener(View view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        AppUtils.deleteMode = !AppUtils.deleteMode;
        view.setVisibility(AppUtils.deleteMode ? View.VISIBLE : View.GONE);
    }

}
