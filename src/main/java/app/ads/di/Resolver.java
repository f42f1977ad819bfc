package app.ads.di;

/** Resolves what it is asked for. */
public interface Resolver {
}
