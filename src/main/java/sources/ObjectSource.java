package sources;

/** Marks a source of objects (GlyphIndexUtils implements it with no members of its own). */
public interface ObjectSource {
}
