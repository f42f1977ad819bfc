package app.ads.di;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The pool that queued jobs run on. */
public final class Workers {
    /**
     * Cached pool: threads are made on demand, and idle ones are reclaimed.
     */
    public static final Executor pool = Executors.newCachedThreadPool();
}
