package util;

import app.render.FontCatalog;
import pdf.FontData;

/**
 * Measures characters and strings with a catalog font at a point size (FontMetrics). The cache
 * flag is the caller's own: whether it keeps the loaded font; it does not change a width.
 */
public final class ImageMetrics {
    /** The family in that style, from the font catalog. */
    public static FontData loadFont(String name, int style) {
        // The catalog takes the style first, then the name, the reverse of this method's order.
        return FontCatalog.instance().lookupFont(style, name);
    }

    public static double charWidth(char code, FontData font, float size, boolean cache) {
        // cache is not read here; the width depends only on code and size.
        return font.charWidth(code, size);
    }

    public static double stringWidth(String text, FontData font, float size, boolean cache) {
        return font.measureText(text, size);
    }
}
