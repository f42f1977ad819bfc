/*
 * Runnable that, when run, calls y0(true) on the splash activity's player, which must already be
 * set.
 */
package ui;

import geeks.appz.guestlist.splash.SplashActivity;

public final class PlayerResumeTask implements Runnable {
    public final SplashActivity activity;

    public PlayerResumeTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.player.y0(true);
    }
}
