package app.ads.di;

import com.google.common.util.concurrent.AbstractFuture;

import app.futures.ResultFuture;

/** Where a request handler stands: its status (1 idle, 3 serving), key and shared future. */
public final class RequestState {
    /**
     * Guard status, started and key with this lock; none of these fields are volatile.
     */
    public final Object lock = new Object();
    /**
     * Starts at 1, which means idle.
     */
    public int status = 1;
    public boolean started;
    public String key;
    public final Timer timer = new Timer();
    /**
     * One future shared by every caller of the request; completing it answers them all.
     */
    public final Future future = new Future();

    /** The future the callers of one request share. */
    public static final class Future extends AbstractFuture<Object> implements ResultFuture {
    }

    /** Measures how long the request takes. */
    public static final class Timer {
        public long startMillis;

        public void start() {
            startMillis = System.currentTimeMillis();
        }
    }
}
