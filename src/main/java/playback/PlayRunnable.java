package playback;

import y5.o0_2;

/**
 * Starts the given player when run.
 */
public final class PlayRunnable implements Runnable {
    public final o0_2 player;

    public PlayRunnable(o0_2 player) {
        this.player = player;
    }

    @Override
    public final void run() {
        player.y0(true);
    }
}
