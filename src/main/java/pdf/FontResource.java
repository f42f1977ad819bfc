package pdf;

import app.io.ByteStream;

/**
 * A font an XPS document uses: the TrueType font whose glyphs its Glyphs elements name, written
 * into the package as a font part at the end.
 */
public final class FontResource {
    public final FontData font;
    /** Asked for a subset; the writer embeds the whole font program, which holds every glyph used. */
    public final boolean subset;

    public FontResource(FontData font, boolean subset) {
        this.font = font;
        this.subset = subset;
    }

    /** The glyph index of the code point in the font, or -1 when the font has none for it. */
    public int glyphIndex(int codePoint) {
        // The character map is used only when the font file was read as well. Otherwise the
        // charset check below decides, and the code point itself stands in for the glyph index.
        if (this.font.cmap != null && this.font.program != null) {
            Glyph glyph = this.font.cmap.getGlyph(codePoint);
            // A code point the character map does not cover gives -1, the same as an uncovered
            // character in the charset path.
            return glyph != null ? glyph.index : -1;
        }
        // without the font file only the platform font can tell whether the character is covered
        return this.font.charset.contains(codePoint) ? codePoint : -1;
    }

    /** Writes the font program (the TrueType file); a font whose file was not found cannot be written. */
    public void writeTo(ByteStream output, boolean subset) {
        byte[] program = this.font.program;
        // Without the program there is nothing to write, so a font part is never left empty.
        if (program == null) {
            throw new IllegalStateException("The font file of " + this.font.familyName + " was not found.");
        }
        output.write(program, 0, program.length);
    }
}
