package app.geometry;

import android.graphics.Paint;

import typeface.FontCache;

/**
 * A typeface by family name, with its metrics in font units of 2048 to the em.
 */
public final class FontInfo {
    public String name;

    public FontInfo(String name) {
        this.name = name;
    }

    /** Height above the baseline, for the style flags (bit 0 bold, bit 1 italic). */
    public int ascent(int flags) {
        // Paint reports ascent as a negative value above the baseline; it is negated so the result
        // is positive.
        return Math.round(-metrics(flags).ascent);
    }

    /** Depth below the baseline, for the style flags. */
    public int descent(int flags) {
        return Math.round(metrics(flags).descent);
    }

    /** Ascent plus descent, for the style flags. */
    public int scale(int flags) {
        return ascent(flags) + descent(flags);
    }

    /** Extra space between lines (the leading), for the style flags. */
    public int getLineGap(int flags) {
        return Math.round(metrics(flags).leading);
    }

    /** Full line height: ascent + descent + line gap, for the style flags. */
    public int getLineHeight(int flags) {
        Paint.FontMetrics m = metrics(flags);
        // ascent is negative, so descent - ascent adds the two depths.
        return Math.round(m.descent - m.ascent + m.leading);
    }

    /**
     * Each call builds a new Paint at 2048 px, so the metrics come out in font units. Only flags &
     * 3 (bold, italic) pick the face.
     */
    private Paint.FontMetrics metrics(int flags) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        FontCache.apply(paint, this.name, 2048.0f, flags & 3);
        return paint.getFontMetrics();
    }
}
