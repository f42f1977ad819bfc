/*
 * Counts down five seconds in one-second ticks and writes the remaining whole seconds into the
 * button by replacing "MMM" in the template. On finish it shows 0 and, unless the shared finished
 * flag was set by a negative tap, dismisses the dialog and calls onPositiveClicked as an automatic
 * confirm.
 */
package app.guestlist.ui;

import android.app.AlertDialog;
import android.os.CountDownTimer;

import androidx.appcompat.widget.AppCompatButton;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ButtonCountdownTimer extends CountDownTimer {

    public final AppCompatButton button;
    public final String template;

    public final AtomicBoolean finished;

    public final AlertDialog dialog;
    public final DialogListener callback;

    public ButtonCountdownTimer(AppCompatButton button, String template, AtomicBoolean finished, AlertDialog dialog, DialogListener callback) {
        super(5000, 1000);

        this.button = button;
        this.template = template;

        this.finished = finished;

        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, e.g. 4987 ms remaining shows 4.
        button.setText(template.replace("MMM", String.valueOf((millisUntilFinished / 1000))));
    }

    @Override
    public void onFinish() {
        button.setText(template.replace("MMM", "0"));
        if (!finished.get()) {
            if (dialog != null) {
                try {
                    dialog.dismiss();
                } catch (Exception ignored) {

                }
                if (callback != null) {
                    callback.onPositiveClicked();
                }
            }
        }
    }

}
