/*
 * Supplies a measurement Scheduler and an Executor for running work.
 */
package app.ads.di;

import java.util.concurrent.Executor;

public interface ExecutorProvider {
    app.measurement.Scheduler getScheduler();

    Executor getExecutor();
}
