package app.ads.di;

/** An object with a life cycle of its own. */
public interface Lifecycle {
}
