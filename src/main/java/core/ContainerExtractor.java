package core;

/** The extractor of the MP4 (ISO base media) container, first in GlyphIndexUtils' list. */
public final class ContainerExtractor implements StreamExtractor {
}
