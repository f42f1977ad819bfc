package threads;

import java.util.concurrent.CountDownLatch;

/**
 * Runs on a helper thread for the worker and releases the waiting thread through the latch.
 */
public final class LatchWaiter implements Runnable {
    public final Object worker;
    public final int kind;
    public final CountDownLatch latch;

    public LatchWaiter(Object worker, int kind, CountDownLatch latch) {
        this.worker = worker;
        this.kind = kind;
        this.latch = latch;
    }

    @Override
    public final void run() {
        // Each run counts the latch down by one; waiters are released when it reaches zero.
        latch.countDown();
    }
}
