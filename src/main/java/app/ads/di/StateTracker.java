package app.ads.di;

/** A shared, stateless tracker constant of the chart utilities. */
public final class StateTracker {
}
