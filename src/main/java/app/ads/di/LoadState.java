package app.ads.di;

import java.util.concurrent.atomic.AtomicInteger;

/** The state of a load: 0 while it runs, 1 once it succeeded, -1 once it failed. */
public final class LoadState {
    /**
     * Starts at 0 (running). Being atomic, the outcome can be set from one thread and read from
     * another.
     */
    public final AtomicInteger status = new AtomicInteger();
}
