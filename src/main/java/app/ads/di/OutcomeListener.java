package app.ads.di;

/** Told the outcome of a task. */
public interface OutcomeListener {
}
