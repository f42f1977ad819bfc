package ui;

import geeks.appz.guestlist.MainActivity;

/**
 * Resumes the activity's player when run.
 */
public final class PlayerResumeTask implements Runnable {
    public final MainActivity activity;

    public PlayerResumeTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.player.y0(true);
    }
}
