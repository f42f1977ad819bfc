// Stands in for Firebase's ExecutorsRegistrar (its shared executors); here since it hands out components.Provider.
package com.google.firebase.concurrent;

import components.Provider;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class ExecutorsRegistrar {
    /** The background, lite and blocking executors, each made on first use and then kept. */
    public static final Provider<ScheduledExecutorService> a = shared("bg");
    public static final Provider<ScheduledExecutorService> b = shared("lite");
    public static final Provider<ScheduledExecutorService> c = shared("blocking");

    private static Provider<ScheduledExecutorService> shared(String name) {
        return new Provider<ScheduledExecutorService>() {
            private ScheduledExecutorService executor;

            // Synchronized, so concurrent first calls make one pool and later calls get that same
            // pool.
            @Override
            public synchronized ScheduledExecutorService get() {
                if (executor == null) {
                    // Each of the three pools has a core size equal to the available processors.
                    executor = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors(), task -> {
                        // Threads are named "Firebase bg", "Firebase lite" or "Firebase blocking".
                        Thread thread = new Thread(task, "Firebase " + name);
                        // Daemon threads do not keep the JVM running once other threads end.
                        thread.setDaemon(true);
                        return thread;
                    });
                }
                return executor;
            }
        };
    }
}
