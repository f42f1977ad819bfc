// Stand-in for ExoPlayer's player: keeps the media item, prepare and play calls, and tells its listeners
// of state changes and playback errors; it decodes nothing, so only a caller of Listeners.error reports one.
package y5;

import java.util.concurrent.CopyOnWriteArrayList;

public class o0_2 implements i2_2 {
    public final Listeners l = new Listeners();
    private g1_2 item;
    private boolean playWhenReady;

    public o0_2(p.b_2 builder) {
    }

    /** Sets the media item to play. */
    public void b0(g1_2 item) {
        this.item = item;
    }

    /** Prepares: ready (3) with a media item, idle (1) without. */
    public void c() {
        // Unlike ExoPlayer, there is no buffering (2) step, and no item gives idle, not ended (4).
        l.state(item == null ? 1 : 3);
    }

    /** Whether to play once ready. */
    public void y0(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public static class Listeners {
        private final CopyOnWriteArrayList<i2_2.c_2> listeners = new CopyOnWriteArrayList<>();

        public void a(i2_2.c_2 listener) {
            listeners.add(listener);
        }

        void state(int state) {
            for (i2_2.c_2 listener : listeners) listener.Y(state);
        }

        /** Tells the listeners that playback failed. */
        public void error(o_2 error) {
            for (i2_2.c_2 listener : listeners) listener.i0(error);
        }
    }
}
