package measure;

import app.font.FontScale;

/** Text sizes of a paragraph layout under its zoom (ParagraphLayout). */
public final class BorderPainter {
    private BorderPainter() {
    }

    /** The run's font size in points at the layout's scale (as LineLayoutBuilder.measureWidth). */
    public static float measureTextWidth(double fontSize, float scale) {
        return FontScale.scaledSize(fontSize, scale);
    }
}
