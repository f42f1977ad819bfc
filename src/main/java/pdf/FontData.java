package pdf;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A font family in one style, measured through the platform's text paint. Sizes are in points;
 * widths come back in pixels at {@link #dpi}.
 */
public class FontData {
    /** The resolution widths are measured at. */
    public static final float dpi = 96F;

    public final String name;
    public final String familyName;
    public final int style;
    /** The point size that height, lineHeight and width were measured at. */
    public final float baseSize;
    /** Ascent plus descent at baseSize, in pixels. */
    public final float height;
    /** The line spacing at baseSize, rounded up to whole pixels. */
    public final int lineHeight;
    /** The widest of the digits 0 to 9 at baseSize, rounded half up. */
    public final int width;
    /** The font's design units per em (the head table's; 2048 when the font file is not found). */
    public float unitsPerEm = 2048F;
    /** Above and below the baseline, in font units (hhea ascender, minus the hhea descender). */
    public int ascender;
    public int descender;
    /** The height of capitals, the glyph bounding box (head xMin..yMax), in font units. */
    public int capHeight;
    public int xMin;
    public int yMin;
    public int xMax;
    public int yMax;
    /** The post table's italic angle, in degrees counter-clockwise from vertical. */
    public float italicAngle;
    /** The OS/2 table's values. */
    public final Os2 os2 = new Os2();
    /** The character map: code point to glyph index. */
    public GlyphMap cmap;
    /** Advance widths by glyph index, in font units. */
    public int[] advances;
    /** A symbol font (its cmap is the (3, 0) symbol map): its glyphs sit at 0xF020..0xF0FF. */
    public boolean symbolic;
    /** Written as a one-byte (WinAnsi) font instead of a CID font: when no font program is at hand. */
    public boolean useSimpleFont;
    /** The licence forbids embedding (OS/2 fsType 0x0002). */
    public boolean restricted;
    /** The TrueType font file, or null when only the platform font could be measured. */
    public byte[] program;
    public final boolean bold;
    /** The font's own style bits, as its head table gives them: 1 bold, 2 italic (= style). */
    public final int flags;
    public final Paint paint = new Paint();
    /** The characters this font has glyphs for. */
    public final Charset charset = new Charset();

    /** Style bits: 1 bold, 2 italic. */
    public FontData(String name, int style, float baseSize) {
        this.name = name;
        this.familyName = name;
        this.style = style;
        this.baseSize = baseSize;
        // Only the bold and italic bits reach the platform, and they match Typeface.BOLD (1) and
        // Typeface.ITALIC (2).
        this.paint.setTypeface(Typeface.create(name, style & 3));
        // Converts points to 96-dpi pixels: 12 pt gives a 16-pixel text size.
        this.paint.setTextSize(baseSize * dpi / 72F);
        Paint.FontMetrics metrics = this.paint.getFontMetrics();
        // Ascent is negative above the baseline, so this difference is the full height.
        this.height = metrics.descent - metrics.ascent;
        // Leading is added and the sum is rounded up: 18.3 gives 19.
        this.lineHeight = (int) Math.ceil(this.height + metrics.leading);
        float widest = 0F;
        for (char digit = '0'; digit <= '9'; digit++) {
            widest = Math.max(widest, this.paint.measureText(String.valueOf(digit)));
        }
        // Rounds half up: a widest digit of 8.5 px gives 9.
        this.width = (int) (widest + 0.5F);
        this.bold = (style & 1) != 0;
        this.flags = style & 3;
        // The file is kept as the program only if it parses; any parse error falls back to
        // measuring the platform font.
        byte[] file = TrueTypeReader.findFontFile(name, style & 3);
        boolean parsed = false;
        if (file != null) {
            try {
                TrueTypeReader.read(this, file);
                this.program = file;
                parsed = true;
            } catch (RuntimeException e) {
                this.program = null;
            }
        }
        if (!parsed) {
            // Sets the metric fields from the platform font, using the unitsPerEm that is current
            // at this point.
            measurePlatformFont();
        }
        // A font without a program is written as a one-byte WinAnsi font.
        this.useSimpleFont = this.program == null;
    }

    /** Font units taken from the platform font measured at one pixel per font unit. */
    private void measurePlatformFont() {
        Paint units = new Paint(this.paint);
        // At a text size of unitsPerEm pixels, one pixel equals one font unit: with 2048, an
        // ascent of -1854 px gives an ascender of 1854.
        units.setTextSize(this.unitsPerEm);
        Paint.FontMetrics m = units.getFontMetrics();
        this.ascender = Math.round(-m.ascent);
        this.descender = Math.round(m.descent);
        android.graphics.Rect capital = new android.graphics.Rect();
        units.getTextBounds("H", 0, 1, capital);
        // When "H" has no visible bounds, 70% of the ascender is used instead: 1854 gives 1298.
        this.capHeight = capital.height() > 0 ? -capital.top : Math.round(this.ascender * 0.7F);
        this.xMin = 0;
        // Font units point up while platform pixels point down, so the signs are flipped.
        this.yMin = Math.round(-m.bottom);
        this.xMax = Math.round(units.measureText("W"));
        this.yMax = Math.round(-m.top);
        // The platform gives no italic angle, so italic styles get -12 degrees.
        this.italicAngle = (this.style & 2) != 0 ? -12F : 0F;
        this.os2.weightClass = this.bold ? 700 : 400;
        this.symbolic = TrueTypeReader.isSymbolName(this.name);
        this.cmap = new GlyphMap(this.symbolic);
    }

    /** The OS/2 values a PDF font descriptor needs. */
    public static final class Os2 {
        public int weightClass = 400;
        public int fsType;
    }

    /** Ascent plus descent at the point size, in points. */
    public float heightAt(float size) {
        // height is in pixels at baseSize: a height of 16 px, a baseSize of 12 and a size of 24
        // give 16 * 72 / 96 * 24 / 12 = 24 points.
        return this.height * 72F / dpi * size / this.baseSize;
    }

    /** The font measured at the given point size. */
    public static FontData getMetrics(String name, float size, int style) {
        return new FontData(name, style, size);
    }

    /** The font of the family in the style (1 bold, 2 italic) measured at the point size (= getMetrics). */
    public static FontData load(String name, float size, int style) {
        return getMetrics(name, size, style);
    }

    /** The advance width of the text at the point size. */
    public float measureText(String text, float size) {
        // The shared paint's size changes on every call; the lock stops concurrent measurements
        // from mixing sizes.
        synchronized (this.paint) {
            this.paint.setTextSize(size * dpi / 72F);
            return this.paint.measureText(text);
        }
    }

    /** The advance width of the text at the point size, in points. */
    public float measureWidth(String text, float size) {
        return measureText(text, size) * 72F / dpi;
    }

    /** The advance width of one character at the point size. */
    public float charWidth(int codePoint, float size) {
        // toChars turns code points above 0xFFFF into a surrogate pair, so they are measured as
        // one character.
        return measureText(new String(Character.toChars(codePoint)), size);
    }

    /**
     * The glyph of a character rendered at a pixel em height (the font size turned to 96 dpi pixels):
     * its advance width in quarter pixels, rounded.
     */
    public GlyphSize getGlyph(int pixelHeight, char ch, int size) {
        synchronized (this.paint) {
            // Unlike measureText, this size is already in pixels, not points.
            this.paint.setTextSize(pixelHeight);
            float advance = this.paint.measureText(String.valueOf(ch));
            // Quarter pixels: an advance of 7.3 px gives 29.
            return new GlyphSize(Math.round(advance * 4F));
        }
    }

    /** A rendered glyph's advance width. */
    public static final class GlyphSize {
        public final int width;

        public GlyphSize(int width) {
            this.width = width;
        }
    }

    /** The code points the font covers. */
    public final class Charset {
        public boolean contains(int codePoint) {
            // When a program was parsed, its cmap decides; otherwise the platform paint is asked.
            if (program != null && cmap != null) {
                return cmap.getGlyph(codePoint) != null;
            }
            synchronized (paint) {
                return paint.hasGlyph(new String(Character.toChars(codePoint)));
            }
        }
    }

    public float getCharWidth(char ch, int size) {
        return charWidth(ch, size);
    }
}
