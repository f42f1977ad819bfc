package app.render;

/**
 * The source of the scheduler slot of a listener snapshot.
 */
public interface TaskSchedulerSource {
}
