package app.tasks;

/** Receives the result of a remote call. */
public interface ResultHandler {
}
