package app.service;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The process-wide service locator: instance.get() is the locator in use, current() the service it
 * holds now (null until one is set).
 */
public final class ServiceLocator {
    public static final AtomicReference<ServiceLocator> instance = new AtomicReference<>(new ServiceLocator());

    /**
     * Volatile: current() sees the latest write from any thread without locking.
     */
    private volatile Object service;

    public final Object current() {
        return this.service;
    }
}
