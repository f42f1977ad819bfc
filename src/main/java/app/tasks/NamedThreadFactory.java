/*
 * Wraps the platform's default thread factory so that each thread it creates is named with a fixed
 * prefix and a counter that starts at 1.
 */
package app.tasks;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    public final AtomicInteger threadCounter = new AtomicInteger(1);

    @Override
    public final Thread newThread(Runnable runnable) {
        AtomicInteger atomicInteger = threadCounter;
        Thread newThread = defaultFactory.newThread(runnable);
        // getAndIncrement is atomic, so concurrent calls get distinct numbers: the first thread
        // ends in 1 and the second in 2.
        newThread.setName("PlayBillingLibrary-" + atomicInteger.getAndIncrement());
        return newThread;
    }
}
