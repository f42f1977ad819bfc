// Stand-in for kotlinx-coroutines' EventLoop: a per-thread use count (unconfined uses in the high 32 bits)
// and the queue of unconfined tasks run in place.
package kf;

public class l0_2 {
    private static final long UNCONFINED = 1L << 32;

    public long x;
    public ve.c_2<Runnable> z;

    /** Enters the loop (incrementUseCount). */
    public final void N(boolean unconfined) {
        x += unconfined ? UNCONFINED : 1L;
    }

    /** Leaves the unconfined loop entered by N(true). */
    public final void M() {
        x -= UNCONFINED;
    }

    /** Runs one queued unconfined task; false when none was queued. */
    public final boolean O() {
        ve.c_2<Runnable> queue = z;
        if (queue == null || queue.isEmpty()) {
            return false;
        }
        queue.removeFirst().run();
        return true;
    }
}
