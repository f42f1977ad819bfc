package app.ads.di;

import java.util.ArrayList;

/** A session that collects pending names, flushes them, and has a runner for what comes next. */
public abstract class Session {
    /**
     * Filled by callers; flush is where implementations act on the pending names.
     */
    public final ArrayList<String> pending = new ArrayList<>();

    public abstract void flush();

    public abstract Runnable getRunner();
}
