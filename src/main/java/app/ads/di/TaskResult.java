package app.ads.di;

/** The result of a finished task. */
public final class TaskResult {
}
