package app.parse;

/**
 * A source that is split into parts (GlyphIndexUtils marks itself with it).
 */
public interface Tokenizer {
}
