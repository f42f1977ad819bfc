package app.binder;

import android.os.Binder;
import app.tasks.ResultHandler;

/** The binder a remote service answers through; the handler gets the result. */
public final class TaskCallback extends Binder {
    public final ResultHandler resultHandler;

    /**
     * The handler is fixed for the binder's life; results reach it.
     */
    public TaskCallback(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }
}
