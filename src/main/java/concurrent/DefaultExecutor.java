package concurrent;

import java.util.concurrent.Executor;

/** Runs each task at once on the calling thread. */
public final class DefaultExecutor implements Executor {
    public static final DefaultExecutor INSTANCE = new DefaultExecutor();

    @Override
    public void execute(Runnable task) {
        // Runs synchronously, so an exception from the task reaches the caller of execute.
        task.run();
    }
}
