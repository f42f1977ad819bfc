package app.ads.di;

/** Told that a task completed. */
public interface CompletionTarget {
}
