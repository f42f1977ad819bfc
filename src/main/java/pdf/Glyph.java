package pdf;

/** A glyph of a font's character map: its index in the font and its flags. */
public final class Glyph {
    /**
     * The glyph's position in the font; FontResource.glyphIndex returns this value.
     */
    public int index;
    public int flags;
}
