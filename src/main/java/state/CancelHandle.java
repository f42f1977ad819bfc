package state;

/**
 * Something a running job can be cancelled through (GlyphIndexUtils marks itself with it).
 */
public interface CancelHandle {
}
