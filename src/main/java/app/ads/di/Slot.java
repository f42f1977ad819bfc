package app.ads.di;

/** One slot of a run-length table. */
public final class Slot {
}
