package app.ads.di;

import com.google.common.util.concurrent.AbstractFuture;

import future.PendingResult;

/** Loads signals once: its state (1 idle, 2 loading), request and the future callers share. */
public final class SignalLoader {
    /**
     * Guard state, started and request with this lock.
     */
    public final Object lock = new Object();
    /**
     * Starts at 1 (idle) and is 2 while a load runs.
     */
    public int state = 1;
    public boolean started;
    public SignalRequest request;
    public final RequestState.Timer timer = new RequestState.Timer();
    /**
     * Shared, so every caller of one load gets the same result.
     */
    public final Future future = new Future();

    /** The future the callers of one load share. */
    public static final class Future extends AbstractFuture<Object> implements PendingResult {
    }
}
