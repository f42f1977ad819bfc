package app.ads.di;

/** Owns named events. */
public interface EventOwner {
}
