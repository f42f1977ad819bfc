/*
 * Maps integer character codes to glyphs, retrying shifted codes for symbolic fonts and falling
 * back for missing ones; hasGlyph and glyphIndex both go through getGlyph, so they see the same
 * shifted lookup.
 */
package pdf;

import java.util.HashMap;

public final class GlyphMap extends HashMap {
    public transient Glyph defaultGlyph;
    public boolean symbolicFlag;

    public GlyphMap(boolean symbolic) {
        this.symbolicFlag = symbolic;
    }

    public final Glyph getGlyph(int code) {
        Glyph glyph = (Glyph)this.get(code);
        if (glyph != null) {
            return glyph;
        } else if (this.symbolicFlag) {
            // symbolic fonts may keep their glyphs shifted into the 0xF000 block
            if (code >= '\uf020' && code <= '\uf0ff') {
                // For example, 0xF041 becomes 0x41, while 0x41 becomes 0xF041; codes outside the
                // block are shifted up as well.
                code -= 61440;
            } else {
                code += 61440;
            }

            return (Glyph)this.get(code);
        } else {
            return null;
        }
    }

    public final Glyph getGlyphOrFallback(int code) {
        Glyph glyph = this.getGlyph(code);
        if (glyph == null) {
            Glyph fallback;
            // Prefers defaultGlyph, then the glyph for code 32 (itself found through getGlyph),
            // and throws only when neither exists.
            glyph = ((fallback = this.defaultGlyph) != null) ? fallback : ((glyph = this.getGlyph(32)) != null ? glyph : null);
            if (glyph == null) {
                throw new IllegalStateException("Cannot find a glyph for this character code.");
            }
        }

        return glyph;
    }

    public final boolean hasGlyph(int CID) {
        return this.getGlyph(CID) != null;
    }

    /** The glyph index of a code point; 0 (.notdef) when the font has no glyph for it. */
    public final int glyphIndex(int code) {
        Glyph glyph = this.getGlyph(code);
        return glyph != null ? glyph.index : 0;
    }
}
