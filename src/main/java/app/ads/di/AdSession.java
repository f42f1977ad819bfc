package app.ads.di;

import android.content.Context;

/** One ad session: its settings, metadata and context; events reach it through its dispatcher. */
public abstract class AdSession {
    /**
     * Null until assigned, and events cannot reach the session before that.
     */
    public EventDispatcher dispatcher;

    public abstract Settings getConfig();

    public abstract Metadata getMetadata();

    public abstract Context getContext();

    public abstract void start();

    /** Whether the session is disabled and whether it sends secondary events. */
    public static final class Settings {
        public boolean disabled;
        public boolean secondaryEvents;
    }

    /** What describes the session: its label. */
    public static final class Metadata {
        public String label;
    }
}
