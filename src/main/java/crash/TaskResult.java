package crash;

/**
 * The result a finished task hands to its result handler.
 */
public final class TaskResult {
}
