package app.ads.di;

/** A source of tasks. */
public interface TaskSource {
}
