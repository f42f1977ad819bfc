package tasks;

/**
 * The handle of the task a metafile is read under (ContentWriter.task); the reader starts with
 * none.
 */
public interface TaskHandle {
}
