package app.ads.di;

/** The media reader for container files (boxes), one of the readers made for each media source. */
public final class ContainerReader implements MediaReader {
}
