package app.render;

/**
 * Run settings of a form button: how many times it retries, capped at its timeout.
 */
public final class PushButtonRecord {
    public int retryCount;
    public int timeoutSeconds;
}
