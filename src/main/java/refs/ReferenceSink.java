package refs;

/**
 * Takes references handed to it (GlyphIndexUtils marks itself with it).
 */
public interface ReferenceSink {
}
