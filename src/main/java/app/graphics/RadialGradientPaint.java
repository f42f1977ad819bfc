/*
 * Wraps an Android RadialGradient built from a center, a radius, stop fractions and RgbColor
 * stops, converting each color to its packed argb int.
 */
package app.graphics;

import android.graphics.RadialGradient;
import android.graphics.Shader;
import geom.Point2D;

public final class RadialGradientPaint implements Paint2 {
    public RadialGradient gradient;


    public RadialGradientPaint(float x, float y, float radius, float[] fractions, RgbColor[] colors) {
        int[] intColors = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            // The colors array sets the length here, and Android's RadialGradient rejects a
            // fractions array whose length differs from it.
            intColors[i] = colors[i].argb;
        }
        // CLAMP keeps the end colors beyond the radius instead of repeating the pattern.
        gradient = new RadialGradient(x, y, radius, intColors, fractions, Shader.TileMode.CLAMP);
        Point2D.DoublePoint centerPoint = new Point2D.DoublePoint(x, y);
        Point2D.DoublePoint focusPoint = new Point2D.DoublePoint(x, y);
        // pad the stops so that they start at 0 and end at 1
        boolean firstColor = false;
        int colorCount = fractions.length;
        if (fractions[0] != 0.0f) {
            colorCount++;
            firstColor = true;
        }
        boolean lastColor = false;
        if (fractions[fractions.length - 1] != 1.0f) {
            colorCount++;
            lastColor = true;
        }
        float[] newFractions = new float[colorCount];
        System.arraycopy(fractions, 0, newFractions, firstColor ? 1 : 0, fractions.length);
        RgbColor[] newColors = new RgbColor[colorCount];
        System.arraycopy(colors, 0, newColors, firstColor ? 1 : 0, colors.length);
        if (firstColor) {
            newFractions[0] = 0.0f;
            newColors[0] = colors[0];
        }
        if (lastColor) {
            newFractions[newFractions.length - 1] = 1.0f;
            newColors[newColors.length - 1] = colors[colors.length - 1];
        }
    }

}
