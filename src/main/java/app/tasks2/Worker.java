package app.tasks2;

/**
 * The worker whose queue a finished task waits on before its result is handled.
 */
public final class Worker {
}
