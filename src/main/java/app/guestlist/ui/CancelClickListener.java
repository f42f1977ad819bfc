/*
 * Click handler that dismisses the given dialog, ignoring dismiss errors, and then reports
 * onNegativeClicked; with a null dialog it does nothing, and otherwise the callback must be
 * non-null.
 */
package app.guestlist.ui;

import android.app.Dialog;
import android.view.View;

public final class CancelClickListener implements View.OnClickListener {

    public final Dialog dialog;
    public final DialogListener callback;

    public CancelClickListener(Dialog dialog, DialogListener callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {

            }
            callback.onNegativeClicked();
        }
    }

}
