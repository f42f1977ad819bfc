package app.executor;

import java.util.concurrent.Executor;

/**
 * Runs the work library's tasks; state changes are reported on the main thread's executor.
 */
public interface TaskExecutor {
    Executor getMainThreadExecutor();
}
