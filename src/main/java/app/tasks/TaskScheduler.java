package app.tasks;

/**
 * Schedules the upload of stored events.
 */
public interface TaskScheduler {
}
