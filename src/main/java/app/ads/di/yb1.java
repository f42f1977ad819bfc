package app.ads.di;

/** A callback of the ads SDK's internals. */
public interface yb1 {
}
