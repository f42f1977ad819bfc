package app.ads.di;

/**
 * Runs when a load's future completes (kind 1: a SignalLoader's): the loader leaves the loading
 * state (2) for state 3, so it starts no second load; its callers keep the completed future.
 */
public final class LoaderTask implements Runnable {
    public final int kind;
    public final Object target;

    public LoaderTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // target must be a SignalLoader whatever the kind, or the cast throws ClassCastException.
        SignalLoader loader = (SignalLoader) target;
        // The state is written under the loader's lock, so code holding that lock sees state 3.
        synchronized (loader.lock) {
            loader.state = 3;
        }
    }
}
