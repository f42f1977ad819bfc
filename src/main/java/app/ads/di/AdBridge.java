package app.ads.di;

import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

import async.SignalFuture;

/** Fetches the signal for a request's JSON, on its executors. */
public abstract class AdBridge {
    /**
     * config, scheduler and executor all stay null until assigned.
     */
    public Settings config;
    public ScheduledExecutorService scheduler;
    public Executor executor;

    public abstract SignalFuture fetch(String json, String key, Random random);

    /** The bridge's settings: the key its fetches use. */
    public static final class Settings {
        public String key;
    }
}
