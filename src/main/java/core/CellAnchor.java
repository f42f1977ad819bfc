package core;

/** The second extractor of GlyphIndexUtils' list (the fragmented-container one). */
public final class CellAnchor implements StreamExtractor {
}
