/*
 * Draws text as an outline. The text becomes a path, which is stroked with lineColor at weight and
 * then filled with either a plain fill of fillColor or the effect fill. measureLabel builds the
 * same path and reports its fitted position, shifted by the stroke width.
 */
package app.render;

import app.brush.PathBuilder;
import app.chart3.AxisLayout;
import app.geometry.EmptyShader;
import app.geometry.Fill;
import app.geometry.FontInfo;
import app.geometry.IntPoint;
import app.geometry.TextOptions;
import pdf.Paint2;

public final class OutlinedTextRenderer
{
    public int weight;
    public Color2 lineColor;
    public Color2 fillColor;
    public Fill effect;
    public boolean useDefault;

    public OutlinedTextRenderer() {
        super();
        this.weight = 2;
        this.effect = null;
        this.useDefault = true;
    }

    public final boolean renderLabel(final AbstractCanvas abstractCanvas, final FontInfo fontInfo, final int style, final int size, final String s, final IntPoint point, final TextOptions textOptions) {
        final PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.drawText(s, fontInfo, style, size, point, textOptions);
        final Paint2 paint = new Paint2(this.lineColor, this.weight);
        paint.style.dashOffset = 2;
        abstractCanvas.strokePath(paint, pathBuilder);
        // The fill is drawn after the stroke, so it covers the stroke where they overlap.
        // useDefault picks a plain fill of fillColor; otherwise effect is used as it is.
        abstractCanvas.drawPath(null, this.useDefault ? new EmptyShader(this.fillColor) : this.effect, pathBuilder);
        return true;
    }

    public final boolean measureLabel(final AbstractCanvas abstractCanvas, final FontInfo fontInfo, final int style, final int size, final String s, final IntPoint point, final TextOptions textOptions, final float[] outX, final float[] outY) {
        final PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.drawText(s, fontInfo, style, size, point, textOptions);
        // Seeds the outputs with the anchor point; fitBoundsToPath then adjusts them in place.
        outX[0] = point.x;
        outY[0] = point.y;
        if (!AxisLayout.fitBoundsToPath(abstractCanvas, pathBuilder, outX, outY)) {
            return false;
        }
        final float[] strokeX = { 0.0f };
        final float[] strokeY = { 0.0f };
        // Converts weight to canvas units and adds its x component to both coordinates. Returns
        // false if either this step or the fit fails.
        final boolean converted = AxisLayout.convertUnits(abstractCanvas, this.weight, 0.0f, strokeX, strokeY);
        final float offset = strokeX[0];
        if (!converted) {
            return false;
        }
        outX[0] += offset;
        outY[0] += offset;
        return true;
    }
}
