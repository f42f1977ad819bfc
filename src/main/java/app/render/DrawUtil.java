package app.render;

import app.brush.PathBuilder;
import app.geometry.EmptyShader;
import app.geometry.Fill;
import app.geometry.RectF;

/**
 * The brushes preset shapes fill their faces with: the shape's fill colour, or that colour
 * shaded (each colour channel times factor plus offset, kept in 0..255) for the darker or
 * lighter faces of a 3-D looking shape.
 */
public final class DrawUtil {

    private DrawUtil() {
    }

    /** A brush of the shape's fill colour over the path. */
    public static Fill createFill(ShapeMask mask, PathBuilder path) {
        return Clipper.createFill(mask, path);
    }

    /** A brush of the shape's fill colour shaded by factor and offset, over the path. */
    public static Fill createFillScaled(ShapeMask mask, PathBuilder path, float factor, float offset) {
        return new EmptyShader(shade((Color2) mask.color, factor, offset));
    }

    /** A brush of the shape's fill colour shaded by factor and offset, over the bounds. */
    public static Fill createShade(ShapeMask mask, RectF bounds, float factor, float offset) {
        return new EmptyShader(shade((Color2) mask.color, factor, offset));
    }

    // Factor 0.8 and offset 0 turn red 200 into 160; factor 1 and offset 20 turn it into 220.
    private static Color2 shade(Color2 color, float factor, float offset) {
        int argb = color.argb;
        return Color2.fromArgb(argb >> 24 & 0xff, channel(argb >> 16 & 0xff, factor, offset),
                channel(argb >> 8 & 0xff, factor, offset), channel(argb & 0xff, factor, offset));
    }

    private static int channel(int value, float factor, float offset) {
        return Math.max(0, Math.min(255, (int) (value * factor + offset)));
    }
}
