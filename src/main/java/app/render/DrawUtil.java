package app.render;

import app.brush.PathBuilder;
import app.geometry.Bounds;
import app.geometry.EmptyShader;
import app.geometry.Fill;
import app.geometry.RectF;
import app.geometry.Size;
import app.geometry.TextOptions;

/**
 * The brushes preset shapes fill their faces with: the shape's fill colour, or that colour
 * shaded (each colour channel times factor plus offset, kept in 0..255) for the darker or
 * lighter faces of a 3-D looking shape.
 */
public final class DrawUtil {

    /** The font of a shape's text when none is given (Arial 10, as text frames default). */
    public static final app.geometry.Color2 defaultFont = new app.geometry.Color2(10.0F, 0, "Arial");

    private DrawUtil() {
    }

    /**
     * Draws a shape's text in bounds, wrapped, at most maxLines lines high. gravityH: 7 left,
     * 1 centre, 8 right; gravityV: 9 top, 1 middle, 0 bottom.
     */
    public static void drawLabel(AbstractCanvas canvas, Widget widget, RectF bounds, String text, int maxLines,
            app.geometry.Color2 font, Color2 color, int gravityH, int gravityV) {
        if (text == null || text.length() == 0) {
            return;
        }
        TextOptions options = new TextOptions();
        options.align = gravityH == 1 ? 1 : gravityH == 8 ? 2 : 0;
        options.justify = options.align;
        float width = bounds.width;
        float height = canvas.getTextBoundsIn(text, font, new Size(width, Float.POSITIVE_INFINITY), options).height;
        if (maxLines > 0) {
            height = Math.min(height, maxLines * font.lineHeight());
        }
        float y = bounds.y;
        if (gravityV == 0) {
            y += bounds.height - height;
        } else if (gravityV != 9) {
            y += (bounds.height - height) / 2.0F;
        }
        canvas.drawText(text, font, new EmptyShader(color), new Bounds(bounds.x, y, width, height), options);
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
