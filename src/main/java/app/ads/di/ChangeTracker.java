package app.ads.di;

/** The shared change-tracker instance. */
public final class ChangeTracker {
}
