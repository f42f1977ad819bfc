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
    /** The size the ascender and descender are given at: baseSize. */
    public final float unitsPerEm;
    /** Above and below the baseline at baseSize, in points. */
    public final float ascender;
    public final float descender;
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
        this.paint.setTypeface(Typeface.create(name, style & 3));
        this.paint.setTextSize(baseSize * dpi / 72F);
        Paint.FontMetrics metrics = this.paint.getFontMetrics();
        this.height = metrics.descent - metrics.ascent;
        this.lineHeight = (int) Math.ceil(this.height + metrics.leading);
        float widest = 0F;
        for (char digit = '0'; digit <= '9'; digit++) {
            widest = Math.max(widest, this.paint.measureText(String.valueOf(digit)));
        }
        this.width = (int) (widest + 0.5F);
        this.unitsPerEm = baseSize;
        this.ascender = -metrics.ascent * 72F / dpi;
        this.descender = metrics.descent * 72F / dpi;
        this.bold = (style & 1) != 0;
        this.flags = style & 3;
    }

    /** Ascent plus descent at the point size, in points. */
    public float heightAt(float size) {
        return this.height * 72F / dpi * size / this.baseSize;
    }

    /** The font measured at the given point size. */
    public static FontData getMetrics(String name, float size, int style) {
        return new FontData(name, style, size);
    }

    /** The advance width of the text at the point size. */
    public float measureText(String text, float size) {
        synchronized (this.paint) {
            this.paint.setTextSize(size * dpi / 72F);
            return this.paint.measureText(text);
        }
    }

    /** The advance width of one character at the point size. */
    public float charWidth(int codePoint, float size) {
        return measureText(new String(Character.toChars(codePoint)), size);
    }

    /**
     * The glyph of a character rendered at a pixel em height (the font size turned to 96 dpi pixels):
     * its advance width in quarter pixels, rounded.
     */
    public GlyphSize getGlyph(int pixelHeight, char ch, int size) {
        synchronized (this.paint) {
            this.paint.setTextSize(pixelHeight);
            float advance = this.paint.measureText(String.valueOf(ch));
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
            synchronized (paint) {
                return paint.hasGlyph(new String(Character.toChars(codePoint)));
            }
        }
    }
}
