package app.tasks;

import app.draw.ChartDrawUtils;
import app.draw.ImageMetrics;
import app.geometry.Bounds;
import app.paint.BorderPainter;
import app.render.AbstractCanvas;
import app.render.TextBoxLayout;

/**
 * Text helpers, and the frame of a chart text box.
 */
public final class ChartUtils {
    public static String toText(Object value) {
        return String.valueOf(value);
    }

    /**
     * Paints the frame of a laid-out chart text box (a legend before its entries are drawn): the
     * fill (none in mode 0) and the border over the layer's bounds, as the label frames of
     * app.chart.ChartUtils are painted.
     */
    public static void prepareLayer(AbstractCanvas canvas, TextBoxLayout layer) {
        Bounds bounds = ImageMetrics.toBounds(layer.bounds);
        BorderPainter.paintRect(canvas, bounds, layer.painter);
        ChartDrawUtils.fillShape(canvas, bounds, layer.renderer);
    }
}
