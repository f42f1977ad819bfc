package app.render;

/**
 * Measures cell text in pixels (96 dpi) in a cell font, as PageLayout compares it with column
 * widths to let text spill into the next columns.
 */
public final class CellTextMeasurer {
    /** Width of the text in the font; 0 for no font or no text. */
    public final int measureRange(CellName font, String text) {
        if (font == null || text == null || text.length() == 0) {
            return 0;
        }
        FontMetrics metrics = new FontMetrics(font.getFontName(), font.getFontSize(), font.getFontStyle(), (FontMetrics) null);
        // Font sizes are points: 72 to the inch, against 96 pixels.
        return (int) Math.ceil(metrics.measureText(text) * 96.0 / 72.0);
    }

    /** Width of the text in the format's font. */
    public final int measureText(CellFormat format, String text) {
        return format == null ? 0 : measureRange(format.getExtStyle(), text);
    }
}
