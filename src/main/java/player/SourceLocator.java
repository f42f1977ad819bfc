package player;

/** The format of a media source, as part of a cache key. */
public final class SourceLocator {
}
