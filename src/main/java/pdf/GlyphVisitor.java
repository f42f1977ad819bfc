package pdf;

/**
 * A visitor that writes text as glyph runs of a device font which underline themselves: a
 * TextFragment adds no separate single-underline line for it (anchor 1).
 */
public interface GlyphVisitor {
}
