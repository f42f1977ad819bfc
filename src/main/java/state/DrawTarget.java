package state;

/**
 * Something that is drawn into (GlyphIndexUtils marks itself with it).
 */
public interface DrawTarget {
}
