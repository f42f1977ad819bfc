package app.tasks;

/**
 * Receives the answer to a product query.
 */
public interface ResponseListener {
}
