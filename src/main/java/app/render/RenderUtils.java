package app.render;

import app.geometry.IntSize;
import app.geometry.RectF;

/**
 * Helpers of the DiagramNode chart area painting: where its border is stroked.
 */
public final class RenderUtils {

    /** The render mode DiagramNode reads while it sizes its border room (0: the plain mode). */
    public static int mode;

    /**
     * The rectangle the chart area's border is stroked on, inside a canvas of the given size (the
     * area plus the border room getHeader adds): inset by half the line width so the whole stroke
     * stays on the canvas; the full canvas when no line is drawn.
     */
    public static RectF computeLayoutBounds(DiagramNode node, IntSize size, float lineWidth, boolean lineEnabled) {
        // A zero or negative width counts as no line, so the rectangle is never inset by a
        // negative amount.
        if (!lineEnabled || lineWidth <= 0.0f) {
            return new RectF(0.0f, 0.0f, size.width, size.height);
        }
        float half = lineWidth / 2.0f;
        return new RectF(half, half, size.width - lineWidth, size.height - lineWidth);
    }
}
