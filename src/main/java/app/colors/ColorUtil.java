package app.colors;

import app.render.Color2;

/**
 * Colour adjustments.
 */
public final class ColorUtil {

    /**
     * The colour made lighter by the factor (0 to 1: that share of the way to white) or darker by
     * a negative one (that share of the way to black); alpha is kept.
     */
    public static Color2 changeBrightness(Color2 color, float factor) {
        // Masking gives each channel as 0 to 255.
        float[] rgb = {color.getRed() & 0xFF, color.getGreen() & 0xFF, color.argb & 0xFF};
        for (int i = 0; i < 3; i++) {
            // E.g. 100 with factor 0.5 gives 177.5, truncated to 177; with -0.5 it gives 50.
            rgb[i] = factor < 0 ? rgb[i] * (1 + factor) : (255 - rgb[i]) * factor + rgb[i];
        }
        return Color2.fromArgb(color.getAlpha() & 0xFF, (int) rgb[0], (int) rgb[1], (int) rgb[2]);
    }

    /** The colour lighter by a positive factor, darker by a negative one. */
    public static Color2 shade(Color2 color, float factor) {
        return changeBrightness(color, factor);
    }
}
