package app.ads.di;

/** The media reader for chunked files (RIFF chunks), one of the readers made for each media source. */
public final class ChunkReader implements MediaReader {
}
