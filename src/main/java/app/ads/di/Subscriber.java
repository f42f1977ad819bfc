package app.ads.di;

/** Subscribes to updates. */
public interface Subscriber {
}
