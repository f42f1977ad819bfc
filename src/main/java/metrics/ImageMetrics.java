package metrics;

import android.graphics.Paint;

import pdf.FontData;

import typeface.FontCache;

/**
 * Text measuring of the text layout.
 */
public final class ImageMetrics {

    /**
     * Width of text at size: from the loaded font when there is one, else from the paint set to
     * the family, size and style flags (bit 0 bold, bit 1 italic).
     */
    public static float measureText(Paint paint, FontData font, String text, String family, float size, int flags) {
        // A loaded font wins, and paint, family and flags are then ignored.
        if (font != null) {
            return font.measureText(text, size);
        }
        // A given paint is passed to FontCache.apply itself, not a copy. Without one, a new
        // antialiased paint is used.
        Paint measure = paint != null ? paint : new Paint(Paint.ANTI_ALIAS_FLAG);
        FontCache.apply(measure, family, size, flags);
        return measure.measureText(text);
    }
}
