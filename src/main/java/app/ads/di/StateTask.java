package app.ads.di;

/**
 * Runs when a request's future completes (kind 4: a RequestState's): the state leaves the serving
 * statuses (1 idle, 3 requesting) for status 2, so it starts no second request; its callers keep
 * the completed future.
 */
public final class StateTask implements Runnable {
    public final int kind;
    public final Object target;

    public StateTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // target must be a RequestState whatever kind holds, or this cast throws
        // ClassCastException.
        RequestState state = (RequestState) target;
        // Writes under the state's own lock, so readers holding it see status 2.
        synchronized (state.lock) {
            state.status = 2;
        }
    }
}
