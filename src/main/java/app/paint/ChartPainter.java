package app.paint;

/** Named by ChartUtils' imports only; the chart painter itself is app.render.ChartPainter. */
public final class ChartPainter {
}
