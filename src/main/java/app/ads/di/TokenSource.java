package app.ads.di;

/** A source of ad tokens. */
public interface TokenSource {
}
