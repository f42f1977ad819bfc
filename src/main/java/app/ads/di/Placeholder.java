package app.ads.di;

/** Stands in the ad component for a part that has nothing to hold. */
public final class Placeholder {
}
