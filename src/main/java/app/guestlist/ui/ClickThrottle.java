/*
 * Briefly blocks clicks on a view by clearing its clickable flag and setting it back when a
 * one-shot CountDownTimer ends.
 */
package app.guestlist.ui;

import android.os.CountDownTimer;
import android.view.View;

public final class ClickThrottle {

    /**
     * A shared counter that FadeInTimer reads and increments for its alpha; nothing in this class
     * changes it or resets it.
     */
    public static int tickCount = 0;

    public static void disableClickFor(View view, int milliseconds) {
        if ((view != null) && milliseconds > 0) {
            try {
                view.setClickable(false);
                // Interval and duration are equal, so only onFinish matters; a null view or a
                // duration of zero or less is ignored.
                CountDownTimer countdownTimer = new CountDownTimer(milliseconds, milliseconds) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        view.setClickable(true);
                    }
                };
                countdownTimer.start();
            } catch (Exception ignored) {
                view.setClickable(true);
            }
        }
    }

}
