package callbacks;

import crash.TaskResult;

/** Receives the result of a finished task, or the error it failed with. */
public interface ResultHandler {
    void handleResult(TaskResult result);

    /**
     * Failures come here; handleResult gets only finished results.
     */
    void handleError(Exception error);
}
