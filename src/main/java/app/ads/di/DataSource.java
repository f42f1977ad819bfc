package app.ads.di;

/** A source of bytes to load. */
public interface DataSource {
}
