package view;

/** Marks a binder (GlyphIndexUtils implements it with no members of its own). */
public interface Binder {
}
