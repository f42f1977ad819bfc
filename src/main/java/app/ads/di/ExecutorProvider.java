package app.ads.di;

import java.util.concurrent.Executor;

public interface ExecutorProvider {
    Scheduler getScheduler();

    Executor getExecutor();
}
