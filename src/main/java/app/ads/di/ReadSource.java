package app.ads.di;

/** A source that can be read. */
public interface ReadSource {
}
