/*
 * Holds glyph entries and a settable position for a PositionTracker; the size it reports is always
 * 10, whatever the glyphs array holds.
 */
package pdf;

import glyph.GlyphIndexUtils;

public final class GlyphTable implements PositionTracker {
    public GlyphIndexUtils[] glyphs;
    public long offset = 0;

    @Override
    public void setPosition(final long offset) {
        this.offset = offset;
    }

    @Override
    public long getPosition() {
        return offset;
    }

    @Override
    public int getSize() {
        return 0x0000000A;
    }
}
