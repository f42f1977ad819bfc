/*
 * Countdown that, on each tick, sets the view's alpha from the shared ClickThrottle.tickCount and
 * then increments it, and makes the view clickable when it ends.
 */
package app.guestlist.ui;

import android.os.CountDownTimer;
import android.view.View;

public final class FadeInTimer extends CountDownTimer {

    public final View view;
    public final int duration;

    public FadeInTimer(long millisInFuture, long countDownInterval, View view) {
        super(millisInFuture, countDownInterval);
        this.view = view;
        this.duration = 4000;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (view != null) {
            // Because tickCount is static, the alpha here also depends on ticks from earlier
            // timers.
            view.setAlpha((ClickThrottle.tickCount * duration) / 10F);
            ClickThrottle.tickCount++;
        }
    }

    @Override
    public void onFinish() {
        view.setClickable(true);
    }

}
