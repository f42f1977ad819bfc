package app.ads.di;

/** The media reader for plain streams, one of the readers made for each media source. */
public final class StreamReader implements MediaReader {
}
