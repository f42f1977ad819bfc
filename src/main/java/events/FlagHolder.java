package events;

/** Marks a holder of flags (GlyphIndexUtils implements it with no members of its own). */
public interface FlagHolder {
}
