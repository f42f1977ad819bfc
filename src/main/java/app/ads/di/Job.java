package app.ads.di;

/**
 * A job queued on Workers.pool for a listener before a result or an error is handed on (kind 3:
 * DocumentWriter mode 9's completion notice). Running it lets a listener that is itself a
 * Runnable do its work off the caller's thread.
 */
public final class Job implements Runnable {
    public final int kind;
    public final Listener listener;

    public Job(int kind, Listener listener) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // A listener that is not a Runnable makes run do nothing. The kind never changes what
        // runs.
        if (this.listener instanceof Runnable) {
            ((Runnable) this.listener).run();
        }
    }
}
