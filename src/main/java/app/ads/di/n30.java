package app.ads.di;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The ads SDK's background executors: a a pool for work that may run side by side, b one thread. */
public final class n30 {
    public static final Executor a = Executors.newCachedThreadPool();
    /**
     * Single thread: tasks given to b run one at a time, in submission order.
     */
    public static final Executor b = Executors.newSingleThreadExecutor();
}
