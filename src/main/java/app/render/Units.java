package app.render;

import app.io.AbstractByteStream;
import app.layout.LayoutResult;

/** Unit conversions of chart drawing, and the drawing of a measured chart layout at a given size. */
public final class Units {
    /** Points (1/72 inch) to pixels at 96 DPI: 0.75 pt gives 1 px. */
    public static float toPixels(double points) {
        return ArrayUtils.pointsToPixels((float) points);
    }

    /**
     * Draws the measured layout into a width x height image (the chart's extent plus its border)
     * and writes it to the stream in the options' image format.
     */
    public static void drawLayout(int width, int height, RenderOptions options, LayoutResult layout, AbstractByteStream stream) {
        ChartImageRenderer.writeImage(layout, width, height, options, stream);
    }
}
