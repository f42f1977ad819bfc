/*
 * Negative-button handler for the countdown dialog. It first sets the shared finished flag, so a
 * ButtonCountdownTimer that finishes later doesn't confirm automatically. It then blocks repeat
 * clicks on the button for 100 ms, dismisses the dialog, and calls onNegativeClicked when a
 * callback is present.
 */
package app.guestlist.ui;

import android.app.AlertDialog;
import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

public final class NegativeClickListener implements View.OnClickListener {

    public final AtomicBoolean finished;
    public final AlertDialog dialog;
    public final DialogListener callback;

    public NegativeClickListener(AtomicBoolean finished, AlertDialog dialog, DialogListener callback) {
        this.finished = finished;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        finished.set(true);
        ClickThrottle.disableClickFor(view, 100);
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {

            }
            if (callback != null) {
                callback.onNegativeClicked();
            }
        }
    }

}
