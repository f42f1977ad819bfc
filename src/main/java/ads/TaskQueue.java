package ads;

import java.util.concurrent.Executor;

/** Holds the executor that queued tasks run on. */
public class TaskQueue {
    /**
     * Final and set once; queued tasks run wherever this executor runs them.
     */
    public final Executor executor;

    public TaskQueue(Executor executor) {
        this.executor = executor;
    }
}
