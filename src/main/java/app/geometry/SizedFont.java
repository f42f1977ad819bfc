package app.geometry;

import app.graphics.Font;

/**
 * A sized font of the text layout: a typeface, its style flags (1 bold, 2 italic, 4 underline,
 * 8 strikeout) and its size, held in pixels (96 to the inch).
 */
public final class SizedFont {
    public FontInfo fontInfo;
    public int style;
    /** The platform font of the same family, style and pixel size. */
    public Font font;

    /** size in points. */
    public SizedFont(FontInfo fontInfo, float size) {
        this(fontInfo, size, 0, 3);
    }

    /** size in the unit of TextRenderer.UNIT_SCALES[unit]: 0 and 1 pixels, 3 points. */
    public SizedFont(FontInfo fontInfo, float size, int style, int unit) {
        this.fontInfo = fontInfo;
        this.style = style;
        this.font = new Font(style & 3, 0, fontInfo.name);
        this.font.pointSize = size * TextRenderer.UNIT_SCALES[unit];
        this.font.size = (int) (this.font.pointSize + 0.5f);
    }

    /** size in points. */
    public SizedFont(float size, int style, String family) {
        this(new FontInfo(family), size, style, 3);
    }

    /** size in the unit of TextRenderer.UNIT_SCALES[unit]; charSet (the GDI character set) is not kept. */
    public SizedFont(String family, float size, int style, int unit, int charSet) {
        this(new FontInfo(family), size, style, unit);
    }

    /** The font style bits: 1 bold, 2 italic, 4 underline, 8 strikeout. */
    public int getStyle() {
        return this.style;
    }

    public int flags() {
        return this.style;
    }

    /** The size in points. */
    public float getFontSize() {
        return this.font.pointSize / TextRenderer.UNIT_SCALES[3];
    }

    /** The size in pixels, the scale of the font units (2048 to the em). */
    public float textScale() {
        return this.font.pointSize;
    }

    /** Ascent plus descent, in pixels. */
    public float lineHeight() {
        return (this.fontInfo.ascent(this.style) + this.fontInfo.descent(this.style)) * textScale() / 2048;
    }
}
