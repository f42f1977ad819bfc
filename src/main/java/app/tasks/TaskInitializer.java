package app.tasks;

import app.guard.LockGuard;
import app.storage.EventStorage;
import java.util.concurrent.Executor;

/**
 * Sets up the upload of stored events: the executor it runs on, the event storage, the upload
 * scheduler and the guard that keeps it from running alongside other work.
 */
public final class TaskInitializer {
    public final Executor executor;
    public final EventStorage eventStorage;
    public final TaskScheduler scheduler;
    public final LockGuard guard;

    public TaskInitializer(Executor executor, EventStorage eventStorage, TaskScheduler scheduler, LockGuard guard) {
        // Each part is stored as given and none is checked for null; owned by the caller.
        this.executor = executor;
        this.eventStorage = eventStorage;
        this.scheduler = scheduler;
        this.guard = guard;
    }
}
